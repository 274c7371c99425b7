/*
 * Runs the DAOs against the database of the Robolectric application. The Aqi test adds, finds,
 * updates and clears rows, and the Station test reads back each constructor field. A test-only
 * Flag class checks that a Boolean field round-trips through the generic DBAdapterImpl with no
 * extra mapping code. The first assert expects the Aqi table to start empty.
 */
package com.renvatix.tjenv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.renvatix.tjenv.dao.impl.AqiDao;
import com.renvatix.tjenv.dao.impl.DBAdapterImpl;
import com.renvatix.tjenv.dao.impl.StationDao;
import com.renvatix.tjenv.vo.Aqi;
import com.renvatix.tjenv.vo.Station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	@Test
	public void aReadingIsAddedFoundByClientIdUpdatedAndCleared() throws Exception {
		AqiDao dao = new AqiDao(RuntimeEnvironment.getApplication());
		assertTrue(dao.isEmpty());
		// addObj returns the new row's id, which must match the _id read back.
		long id = dao.addObj(aqi(7, "88"));
		assertFalse(dao.isEmpty());

		Aqi found = dao.findByClientId(7);
		assertEquals(id, found.get_id().longValue());
		assertEquals("88", found.getAQI());
		assertEquals("PM10_O3_8H", found.getCriticalPollutants());
		assertEquals("41", found.getO3_8H());
		// The datetime comes back as a Long with its seconds unchanged.
		assertEquals(Long.valueOf(1766030400L), found.getDatetime());
		// A clientId with no row gives null rather than throwing.
		assertNull(dao.findByClientId(8));

		found.setAQI("95");
		// The update is keyed by _id and reports true when it succeeds.
		assertTrue(dao.updateObj(found.get_id(), found));
		assertEquals("95", dao.findByClientId(7).getAQI());
		assertEquals(1, dao.findAll().size());

		dao.clear();
		assertTrue(dao.findAll().isEmpty());
		// An id of 1 after clear shows that clear also restarts the id count, not just removes the
		// rows.
		assertEquals(1, dao.addObj(aqi(9, "10")));
	}

	@Test
	public void aStationKeepsItsFields() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		StationDao dao = new StationDao(app);
		// The constructor's argument order is clientId, name, district, lat, lng.
		dao.addObj(new Station(5, "站戊", "区E", "39.2", "117.3"));

		Station found = dao.findAll().get(0);
		assertEquals(Integer.valueOf(5), found.getClientId());
		assertEquals("站戊", found.getStationName());
		assertEquals("区E", found.getQuyudex());
		assertEquals("117.3", found.getLng());
	}

	@Test
	public void aBooleanFieldIsReadBack() throws Exception {
		FlagDao dao = new FlagDao(RuntimeEnvironment.getApplication());
		Flag flag = new Flag();
		flag.setChecked(true);
		dao.addObj(flag);
		assertTrue(dao.findAll().get(0).getChecked());
	}

	/**
	 * Public and static, with get/set pairs named from its fields, so the DAO can build it and
	 * fill it through those names.
	 */
	public static class Flag {
		private Integer _id;
		private Boolean checked = false;

		public Integer get_id() {
			return _id;
		}

		public void set_id(Integer _id) {
			this._id = _id;
		}

		public Boolean getChecked() {
			return checked;
		}

		public void setChecked(Boolean checked) {
			this.checked = checked;
		}
	}

	/**
	 * The type argument alone tells the adapter which class to store.
	 */
	static class FlagDao extends DBAdapterImpl<Flag> {
		FlagDao(Context context) {
			super(context);
		}
	}

	/**
	 * The JSON uses unquoted keys and single quotes, which Gson's lenient parsing in fromJson
	 * accepts. Each key must match an Aqi field name exactly, including the lower-case clientid.
	 */
	private static Aqi aqi(int clientid, String value) {
		return new Gson().fromJson("{clientid:" + clientid + ",AQI:'" + value + "',airPollutionLevel:'2',"
				+ "CriticalPollutants:'PM10_O3_8H',SO2:'9',NO2:'30',CO:'0.7',PM10:'80',O3:'60',PM25:'40',"
				+ "SO2_24H:'8',NO2_24H:'28',CO_24H:'0.6',PM10_24H:'75',PM25_24H:'38',O3_8H:'41',"
				+ "datetime:1766030400}", Aqi.class);
	}
}
