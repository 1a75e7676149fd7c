/*
 * Sends a report to a configured address at a fixed interval. setUrl, setAppName and init fill in
 * the three settings, and send throws MissingSettingsException until all of them are set. Once
 * they are, send starts a thread that builds a GET request to url, adding application and interval
 * as query parameters. The thread passes the request to the library with this object as the
 * callback, then sleeps for interval seconds and repeats. The callbacks a and b only print, and
 * every call to send starts another thread.
 */
package com.branorex.ribbons;

// periodically sends a request to the configured url reporting the application name
// and the request interval; url, app name and interval (init) must be set before send

public final class StatusPoller implements com.badlogic.gdx.k.b, UsageLogger 
{

	String url = null;
	int interval = -1;
	String application = null;
	
	public StatusPoller() 
	{
	}
	
	@Override
	public final void a() {
	      System.out.println("got response");
	}
	
	@Override
	public final void setUrl(String myUrl) {
		this.url = myUrl;
	}

	@Override
	public final void b() {
	      System.out.println("failed");
	}

	@Override
	public final void init() {
		// 3600 seconds, so requests go out once an hour.
		interval = 3600;
	}

	@Override
	public final void setAppName(String name) {
		application = name;
	}
	
	@Override
	public final void send() throws MissingSettingsException {
		if (url == null || interval == -1 || application == null) {
			throw new MissingSettingsException();
		}
		
		// Captured so the anonymous Runnable can pass the poller itself, rather than the Runnable,
		// as the callback.
		final StatusPoller statusPoller = this;
		Runnable r = new Runnable() {
			  @SuppressWarnings("deprecation")
			@Override
			public final void run() {
				  while (true) {
					com.badlogic.gdx.d.a request = new com.badlogic.gdx.d.a();
					if (request.d != null) {
						throw new IllegalStateException("A new request has already been started. Call HttpRequestBuilder.build() first.");
					}
					request.d = com.badlogic.gdx.utils.l.a(com.badlogic.gdx.k.a.class);
					request.d.d = com.badlogic.gdx.d.a.b;
					request.a();
					request.d.a = "GET";
					String fullUrl = url + "?application=" + application + "&interval=" + interval;
					request.a();
					request.d.b = com.badlogic.gdx.d.a.a + fullUrl;
					request.a();
					com.badlogic.gdx.k.a newHttpRequest = request.d;
					request.d = null;
					newHttpRequest.d = 20000;
					System.out.println("sending request");
					com.badlogic.gdx.f.f.a(newHttpRequest, statusPoller);
					try {
						// interval is in seconds: 3600 times 1000 gives 3600000 milliseconds.
						Thread.sleep(interval * 1000);
					} catch (InterruptedException e) {
						// An interrupt only prints the trace, and the loop has no exit condition,
						// so the thread keeps sending.
						e.printStackTrace();
					}
				  }
			  }
		};
		
		Thread t = new Thread(r);
		t.start();
	}
}
