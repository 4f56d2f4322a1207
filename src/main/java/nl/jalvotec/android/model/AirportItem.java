/*
 * Holds the image, title and content strings of one airport entry as a mutable value object. The
 * constructor sets all three, and each has a plain getter and setter, with no checks or shared
 * state.
 */
package nl.jalvotec.android.model;

public class AirportItem {

	private String airportImage;
	private String airportTitle;
	private String airportContent;
	
	public AirportItem(String airportImage, String airportTitle, String airportContent) {
		this.airportImage = airportImage;
		this.airportTitle = airportTitle;
		this.airportContent = airportContent;
	}

	public String getAirportImage() {
		return airportImage;
	}

	public void setAirportImage(String airportImage) {
		this.airportImage = airportImage;
	}

	public String getAirportTitle() {
		return airportTitle;
	}

	public void setAirportTitle(String airportTitle) {
		this.airportTitle = airportTitle;
	}

	public String getAirportContent() {
		return airportContent;
	}

	public void setAirportContent(String airportContent) {
		this.airportContent = airportContent;
	}
}
