/*
 * Holds fixed configuration as public static constants and has no state or methods: base URLs for
 * flight, card, user and payment web services, each in several host variants, plus a mode flag,
 * two encoded strings and a files directory path. Every field except TJHB_URL is a compile-time
 * constant, so its value is copied into each class that references it, and changing it means
 * recompiling those classes.
 */
package com.renvatix.tjenv.status;

public class FinalContent {
	public final static String TAG = "DebugInfo";
	/**
	 * Base URL of the air-quality data service, ending with "/". Read from the system property
	 * tjhb.url when the class loads, so it is not inlined into the classes that use it.
	 */
	public final static String TJHB_URL = System.getProperty("tjhb.url",
			"http://203.0.113.10:9000/tjhb2015/");
	/**
	 * The unsuffixed, _199 and FORMAL_ constants give the same service paths on different hosts,
	 * and each base URL ends with "/".
	 */
	public final static String FLIGHT_URL = "http://192.168.1.212:8080/examplecorp-flight/WebServices/";

	public final static String FLIGHT_URL_199 = "http://203.0.113.10:8080/examplecorp-flight/WebServices/";

	public final static String CARD_USER_URL = "http://192.168.1.215:8082/examplecorp-card/WebServices/UserService/";

	public final static String CARD_CARD_URL = "http://192.168.1.215:8082/examplecorp-card/WebServices/CardService/";

	public final static String PAYMENT_ALIPAY_CALLBACK_URL = "http://203.0.113.11:8081/examplecorp-payment/";

	public final static String PAYMENT_ALIPAY_CALLBACK_URL_199 = "http://203.0.113.10:8080/examplecorp-payment/";

	public final static String USER_URL = "http://192.168.1.214:8081/examplecorp-user/WebServices/";

	public final static String USER_URL_199 = "http://203.0.113.10:8080/examplecorp-user/WebServices/";

	public final static String PAYMENT_URL = "http://192.168.1.214:8081/examplecorp-payment/WebServices/";

	public final static String UPDATE_IMAG_URL = "http://192.168.1.214:8081/";

	public final static String PAYMENT_URL_199 = "http://203.0.113.10:8080/examplecorp-payment/WebServices/";

	/**
	 * A full endpoint path rather than a base, so unlike the neighbouring constants it does not
	 * end with "/".
	 */
	public final static String SPECIAL_TICKET_URL = "http://192.168.1.212:8080/examplecorp-flight/WebServices/FlightSearchManagerServiceJson/getCheapFlights";

	/**
	 * Set from a literal, so any test of this flag in other code is fixed when that code is
	 * compiled, and the branch not taken can be dropped.
	 */
	public static final boolean ProEnvironment = true;

	public final static String FORMAL_FLIGHT_URL_2 = "http://app.examplecorp.example/examplecorp-flight/WebServices/";

	public final static String FORMAL_PAYMENT_ALIPAY_CALLBACK_URL_2 = "http://service.examplecorp.example/examplecorp-payment/";

	public final static String FORMAL_USER_URL_2 = "http://service.examplecorp.example/examplecorp-user/WebServices/";

	public final static String FORMAL_PAYMENT_URL_2 = "http://service.examplecorp.example/examplecorp-payment/WebServices/";

	public final static String FORMAL_UPDATE_IMAG_URL_2 = "http://service.examplecorp.example/";

	public final static String FORMAL_SPECIAL_TICKET_URL = "http://app.examplecorp.example/examplecorp-flight/WebServices/FlightSearchManagerServiceJson/getCheapFlights";

	public final static String FORMAL_NAMESPACE = "aHR0cDovL3NlcnZpY2UuY29yZS5ib3J1bi5jb20v";

	public final static String FORMAL_UPDATE_APK_MESSAGE = "aHR0cDovL3NlcnZpY2UuYm9ydW4ubmV0LmNuOjkwOTAvYXBrLw==";

	public final static String FORMAL_BACKGROUND_PATH = "data/data/com.examplecorp.flight.activity/files/";

}
