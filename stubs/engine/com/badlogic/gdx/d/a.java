// Stand-in for the engine's HTTP request builder: d is the request being built.
package com.badlogic.gdx.d;

public final class a{
	/** Prefix put before every url. */
	public static String a = "";
	/** Default timeout in milliseconds. */
	public static int b = 1000;

	public com.badlogic.gdx.k.a d;

	/** Checks that a request was started. */
	public final void a(){
		if(d == null){
			throw new IllegalStateException("A new request has not been started. Call HttpRequestBuilder.newRequest() first.");
		}
	}
}
