/*
 * Thread that closes the service's HTTP transport, taken at construction, off the calling thread.
 */
package org.torbevex.android.commons.downloader;

class TransportCloser extends Thread {
	final DownloaderService service;
	HttpTransport transport;
	
	TransportCloser(DownloaderService service) {
		this.service = service;
		transport = service.httpClient;
	}

	@Override
	public void run() {
		transport.close();
	}
	
}
