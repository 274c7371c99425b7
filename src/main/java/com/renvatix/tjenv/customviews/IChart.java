/*
 * Declares an empty interface that has no methods or constants.
 */
package com.renvatix.tjenv.customviews;

public  interface IChart 
{
}
