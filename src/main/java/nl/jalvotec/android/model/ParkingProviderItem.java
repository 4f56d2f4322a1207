/*
 * Holds seven provider values (a featured flag, title, whole-number rating, logo URL, time
 * indication, option text and fee text) as one mutable object, with a getter and setter for each
 * field and no checks on what is stored.
 */
package nl.jalvotec.android.model;

public class ParkingProviderItem {
	private boolean providerFeatured;
	private String providerTitle;
	/**
	 * Stored as an int, so a caller with a fractional rating must round or truncate it before
	 * passing it in.
	 */
	private int providerRating;
	private String providerLogoUrl;
	private String providerTimeIndication;
	private String providerOption;
	private String providerFee;
	
	
	/**
	 * Arguments bind by position, and six of the seven are Strings, so swapping two of them, such
	 * as fee and option, still compiles but stores each value in the other's field.
	 */
	public ParkingProviderItem(boolean providerFeatured,
			String providerTitle, int providerRating, String providerLogoUrl,
			String providerTimeIndication, String providerOption,
			String providerFee) {
		super();
		this.providerFeatured = providerFeatured;
		this.providerTitle = providerTitle;
		this.providerRating = providerRating;
		this.providerLogoUrl = providerLogoUrl;
		this.providerTimeIndication = providerTimeIndication;
		this.providerOption = providerOption;
		this.providerFee = providerFee;
	}
	
	public boolean isProviderFeatured() {
		return providerFeatured;
	}
	public void setProviderFeatured(boolean providerFeatured) {
		this.providerFeatured = providerFeatured;
	}
	public String getProviderTitle() {
		return providerTitle;
	}
	public void setProviderTitle(String providerTitle) {
		this.providerTitle = providerTitle;
	}
	public int getProviderRating() {
		return providerRating;
	}
	public void setProviderRating(int providerRating) {
		this.providerRating = providerRating;
	}
	public String getProviderLogoUrl() {
		return providerLogoUrl;
	}
	public void setProviderLogoUrl(String providerLogoUrl) {
		this.providerLogoUrl = providerLogoUrl;
	}
	public String getProviderTimeIndication() {
		return providerTimeIndication;
	}
	public void setProviderTimeIndication(String providerTimeIndication) {
		this.providerTimeIndication = providerTimeIndication;
	}
	public String getProviderOption() {
		return providerOption;
	}
	public void setProviderOption(String providerOption) {
		this.providerOption = providerOption;
	}
	public String getProviderFee() {
		return providerFee;
	}
	public void setProviderFee(String providerFee) {
		this.providerFee = providerFee;
	}
	
	/**
	 * Prints all seven fields in declaration order; a null String field shows as the text null
	 * rather than throwing.
	 */
	@Override
	public String toString() {
		return "ParkingProviderItem [providerFeatured=" + providerFeatured
				+ ", providerTitle=" + providerTitle + ", providerRating="
				+ providerRating + ", providerLogoUrl=" + providerLogoUrl
				+ ", providerTimeIndication=" + providerTimeIndication
				+ ", providerOption=" + providerOption + ", providerFee="
				+ providerFee + "]";
	}
}
