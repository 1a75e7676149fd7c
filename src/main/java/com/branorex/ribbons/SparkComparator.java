/*
 * Orders RibbonSample objects by position.c with larger values first, so a sort puts the greatest
 * c at the front and ties compare as 0. An argument that is not a RibbonSample fails the cast.
 */
package com.branorex.ribbons;

import java.util.Comparator;

public final class SparkComparator implements Comparator<Object> 
{
	
	public SparkComparator() 
	{
		
	}

	@Override
	public final int compare(Object o1, Object o2) 
	{
		if (o1 == null || o2 == null) {
			try {
				throw new Exception("oops");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		RibbonSample s1 = (RibbonSample) o1;
		RibbonSample s2 = (RibbonSample) o2;

		if (s1.position.c > s2.position.c) {
			return -1;
		} 
		else {
			if (s1.position.c < s2.position.c) {
				return 1;
			} 
			else {
				return 0;
			}
		}
	}
}
