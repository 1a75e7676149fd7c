// Stand-in for the engine's preferences, backed by Android's SharedPreferences of the same name.
package com.badlogic.gdx;

import android.content.SharedPreferences;

public final class l{
	private final SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public l(SharedPreferences preferences){
		this.preferences = preferences;
	}

	/** The stored value, or "" when the key is absent. */
	public final String a(String key){
		return preferences.getString(key, "");
	}

	public final void a(String key, String value){
		if(editor == null){
			editor = preferences.edit();
		}
		editor.putString(key, value);
	}

	/** Writes the pending values. */
	public final void a(){
		if(editor != null){
			editor.commit();
			editor = null;
		}
	}
}
