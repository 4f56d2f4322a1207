package nl.jalvotec.android.model;

/**
 * The Class ReservationItem, which is the model Class for giving reservation data to viewAdapters
 * 
 */
public class ReservationItem {
	
	/** The reservationTitle which is shown in the reservation */
	private String reservationTitle;
	
	/** The reservationPrice which is shown in the reservation */
	private String reservationPrice;
	
	/** The reservationImageUrl which is shown in the reservation */
	private String reservationImageUrl;
	
	/** The reservationStartDate which is shown in the reservation */
	private String reservationStartDate;
	
	/** The reservationEndDate which is shown in the reservation */
	private String reservationEndDate;
	
	/** The reservationMapsLocation which is shown in the reservation */
	private String reservationMapsLocation;
	
	/**
	 * Instantiates a new reservation item.
	 * 
	 * @param reservationTitle the reservation title
	 * @param reservationPrice the reservation price
	 * @param reservationImageUrl the reservation image url
	 * @param reservationStartDate the reservation start date
	 * @param reservationEndDate the reservation end date
	 * @param reservationMapsLocation the reservation maps location
	 */
	public ReservationItem(String reservationTitle, String reservationPrice, String reservationImageUrl, String reservationStartDate, String reservationEndDate, String reservationMapsLocation) {
		// All six values are kept as display strings exactly as passed, with no parsing, checks or
		// trimming, so null or empty values reach the view adapter unchanged.
		super();
		this.reservationTitle = reservationTitle;
		// Price and both dates are plain strings, so any currency or date formatting has to happen
		// before construction; the adapter shows them as given.
		this.reservationPrice = reservationPrice;
		this.reservationImageUrl = reservationImageUrl;
		this.reservationStartDate = reservationStartDate;
		this.reservationEndDate = reservationEndDate;
		this.reservationMapsLocation = reservationMapsLocation;
	}
	

	/**
	 * Gets the reservation title.
	 * 
	 * @return the reservationTitle
	 */
	public String getReservationTitle() {
		return reservationTitle;
	}


	/**
	 * Sets the reservation title.
	 * 
	 * @param reservationTitle the reservationTitle to set
	 */
	public void setReservationTitle(String reservationTitle) {
		// Each setter replaces one field only and leaves the rest untouched, so an item can be
		// updated in place while the adapter still holds it.
		this.reservationTitle = reservationTitle;
	}


	/**
	 * Gets the reservation price.
	 * 
	 * @return the reservationPrice
	 */
	public String getReservationPrice() {
		return reservationPrice;
	}


	/**
	 * Sets the reservation price.
	 * 
	 * @param reservationPrice the reservationPrice to set
	 */
	public void setReservationPrice(String reservationPrice) {
		this.reservationPrice = reservationPrice;
	}


	/**
	 * Gets the reservation image url.
	 * 
	 * @return the reservationImageUrl
	 */
	public String getReservationImageUrl() {
		return reservationImageUrl;
	}


	/**
	 * Sets the reservation image url.
	 * 
	 * @param reservationImageUrl the reservationImageUrl to set
	 */
	public void setReservationImageUrl(String reservationImageUrl) {
		this.reservationImageUrl = reservationImageUrl;
	}


	/**
	 * Gets the reservation start date.
	 * 
	 * @return the reservationStartDate
	 */
	public String getReservationStartDate() {
		return reservationStartDate;
	}


	/**
	 * Sets the reservation start date.
	 * 
	 * @param reservationStartDate the reservationStartDate to set
	 */
	public void setReservationStartDate(String reservationStartDate) {
		this.reservationStartDate = reservationStartDate;
	}


	/**
	 * Gets the reservation end date.
	 * 
	 * @return the reservationEndDate
	 */
	public String getReservationEndDate() {
		return reservationEndDate;
	}


	/**
	 * Sets the reservartion end date.
	 * 
	 * @param reservationEndDate the reservationEndDate to set
	 */
	public void setReservationEndDate(String reservationEndDate) {
		this.reservationEndDate = reservationEndDate;
	}


	/**
	 * Gets the reservation maps location.
	 * 
	 * @return the reservationMapsLocation
	 */
	public String getReservationMapsLocation() {
		return reservationMapsLocation;
	}


	/**
	 * Sets the reservation maps location.
	 * 
	 * @param reservationMapsLocation the reservationMapsLocation to set
	 */
	public void setReservationMapsLocation(String reservationMapsLocation) {
		this.reservationMapsLocation = reservationMapsLocation;
	}


	@Override
	public String toString() {
		// Lists every field by name for logging. Null fields print as "null" through string
		// concatenation, so this never throws on unset values.
		return "ReservationItem [reservationTitle=" + reservationTitle + ", reservationPrice=" + reservationPrice + ", reservationImageUrl=" + reservationImageUrl + ", reservationStartDate=" + reservationStartDate + ", reservationEndDate=" + reservationEndDate + ", reservationMapsLocation=" + reservationMapsLocation + "]";
	}
	
}
