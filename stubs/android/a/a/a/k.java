/*
 * Stand-in for the WebSocket client library the app was built with (shipped under shortened names,
 * served by no registry): the checked exception of f's connect. Only what HealthApi uses.
 */
package a.a.a;

public class k extends Exception {

	private static final long serialVersionUID = 1L;

	public k(String message) {
		super(message);
	}
}
