// Stand-in for the engine's object pools: a(type) hands out a new instance.
package com.badlogic.gdx.utils;

public final class l{
	public static <T> T a(Class<T> type){
		try{
			return type.getDeclaredConstructor().newInstance();
		} catch(ReflectiveOperationException e){
			throw new d("Couldn't create " + type.getName());
		}
	}
}
