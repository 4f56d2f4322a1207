package nl.jalvotec.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import nl.jalvotec.android.JalvoTec;
import nl.jalvotec.android.helper.DataBaseHelper;

/**
 * One stored reservation. reservationId stays null until the row is read back from the database;
 * insertReservationIntoDatabase does not set it.
 */
public class Reservation {

	//Log tag voor deze klasse. 
	private static final String LOG_TAG = "Reservation";
	
	private Long reservationId;
	private String reservationTitle;
	private String reservationImageUrl;
	private long reservationToMillis;
	private long reservationFromMillis;
	private String reservationPrice;
	private String reservationLocation;
	
	/*
	 * Definitieclass die naar de contentprovider luistert om alle data te krijgen.
	 */
	public static final class Reservations implements BaseColumns {

		//Dit is de URI waarop we luisteren voor de contentprovider om alle data te krijgen.
		public static final Uri CONTENT_URI = Uri.parse("content://nl.jalvotec.android.ContentProviderHelper/reservations");

		//We maken ook zeker dat andere applicaties op ons content type kunnen identificeren.
		public static final String CONTENT_TYPE = "nl.jalvotec.android/reservations";

		//Het reservation id is hetzelfde als die van de database.
		public static final String RESERVATION_ID = _ID;

		//Lees voor de andere tabellen rijen in de database hieronder wat er wordt opgeslagen in de database.
		public static final String RESERVATION_TITLE = "reservationTitle";
		/**
		 * These names must match the column names of the "reservations" table.
		 */
		public static final String RESERVATION_IMAGEURL = "reservationImageUrl";
		public static final String RESERVATION_TO_MILLIS = "reservationToMillis";
		public static final String RESERVATION_FROM_MILLIS = "reservationFromMillis";
		public static final String RESERVATION_PRICE = "reservationPrice";
		public static final String RESERVATION_LOCATION = "reservationLocation";
	
		private Reservations() {
		}
	}
	
	/*
	 * default contructor voor lege Reservation
	 */
	public Reservation() {
		super();
	}

	/*
	 * Constructor voor een Reservation met een beperkte aantal velden
	 */
	public Reservation(String reservationTitle, String reservationImageUrl, long reservationToMillis, long reservationFromMillis, String reservationPrice, String reservationLocation) {
		super();
		this.reservationTitle = reservationTitle;
		this.reservationImageUrl = reservationImageUrl;
		this.reservationToMillis = reservationToMillis;
		this.reservationFromMillis = reservationFromMillis;
		this.reservationPrice = reservationPrice;
		this.reservationLocation = reservationLocation;

	}
	
	/**
	 * Used when reading rows back. The other constructor leaves the id null.
	 */
	public Reservation(Long reservationId, String reservationTitle, String reservationImageUrl, long reservationToMillis, long reservationFromMillis, String reservationPrice, String reservationLocation) {
		super();
		this.reservationId = reservationId;
		this.reservationTitle = reservationTitle;
		this.reservationImageUrl = reservationImageUrl;
		this.reservationToMillis = reservationToMillis;
		this.reservationFromMillis = reservationFromMillis;
		this.reservationPrice = reservationPrice;
		this.reservationLocation = reservationLocation;

	}
	
	/**
	 * Slaat een reservation in de database op.
	 * 
	 * @param reservationToInsert De reservation die opgeslagen moet worden.
	 * @return true als opslaan gelukt is, anders false, null levert altijd een exceptie op.
	 */
	public static boolean insertReservationIntoDatabase(Reservation reservationToInsert) {
		
	    //We maken een contentvalue object aan.
	    ContentValues userContent = new ContentValues();
	    
	    //Het contentobject geven we de benodigde data mee.  
		userContent.put(Reservations.RESERVATION_TITLE, reservationToInsert.getReservationTitle() );
		userContent.put(Reservations.RESERVATION_IMAGEURL, reservationToInsert.getReservationImageUrl());
		// Millis are stored as decimal strings and parsed back with Long.parseLong when read; for
		// example, 1000 is stored as "1000".
		userContent.put(Reservations.RESERVATION_TO_MILLIS, Long.toString(reservationToInsert.getReservationToMillis()));
		userContent.put(Reservations.RESERVATION_FROM_MILLIS, Long.toString(reservationToInsert.getReservationFromMillis()));
		userContent.put(Reservations.RESERVATION_PRICE, reservationToInsert.getReservationPrice() );
		userContent.put(Reservations.RESERVATION_LOCATION, reservationToInsert.getReservationLocation());
		
		//We hebben de dataHelper nog nodig voor toegang tot de database.
		DataBaseHelper dataHelper = new DataBaseHelper();

		//We openen de database om te schrijven
		SQLiteDatabase db = dataHelper.getWritableDatabase();
		
		//Dit geeft de rowId terug van de waarde die we gaan inserten.
		long rowId = db.insert(JalvoTec.TABLE_NAME_RESERVATIONS,null,userContent);
			
		//we sluiten de database weer af, dit is altijd goed om te doen.
		db.close();
		
		// SQLiteDatabase.insert returns -1 when the row could not be inserted and the new row id
		// otherwise. The return value below relies on this.
		Log.e(LOG_TAG,"Reservation insert naar database rowId: " + Long.toString(rowId) );
		
		//Hiervan induceren we dat het wel of niet gelukt is.
		return (rowId > -1);
	}
	
	/**
	 * Haalt alle Reservations uit de database.
	 * 
	 * @return Lijst met alle Reservation.
	 */
	public static List<Reservation> getAllReservationsFromDatabase() {
		
	    //Nieuwe lege lijst aanmaken voor alle Reservations.
		List<Reservation> allReservations = new ArrayList<Reservation>();
		
		//We definieren een lijst van onze verwachte kolommen uit de database.
		String[] columns = new String[] {
		        Reservations.RESERVATION_ID,
		        Reservations.RESERVATION_TITLE,
		        Reservations.RESERVATION_IMAGEURL, 
		        Reservations.RESERVATION_TO_MILLIS,
		        Reservations.RESERVATION_FROM_MILLIS,
		        Reservations.RESERVATION_PRICE,
		        Reservations.RESERVATION_LOCATION
		    };

		//Nu moeten we de helper en de database hier laden voor een queryactie.
		DataBaseHelper dataHelper = new DataBaseHelper();
        // The database is opened writable even for this read, and closed again at the end of the
        // call.
        SQLiteDatabase db = dataHelper.getWritableDatabase();
        
        //We maken een cursor object aan waarin we de gegevens gaan opslaan van de query, nieuwste eerst
		Cursor c = db.query(JalvoTec.TABLE_NAME_RESERVATIONS, columns, null, null, null, null,"_id DESC");
		
	    //We moeten controleren dat onze cursor wel rijen heeft.
	    if (c.moveToFirst()) {
	    	
		//Loop over every row
		while (!c.isAfterLast()) {
			
			// Indexes 0 to 6 follow the order of the columns array, so reordering that array means
			// changing these indexes too.
			Long dataId = c.getLong(0);
			String dataReservationTitle = c.getString(1);
			String dataReservationImageUrl = c.getString(2);
			// Column 3 holds the to-time and column 4 the from-time, the order the constructor
			// expects. A non-numeric value makes Long.parseLong throw NumberFormatException.
			String dataReservationToMillis = c.getString(3);
			String dataReservationFromMillis = c.getString(4);
			String dataReservationPrice = c.getString(5);
			String dataReservationLocation = c.getString(6);
			
			//We maken een Reservation aan en zetten de data in de juiste velden.
			Reservation reservation = new Reservation(dataId,dataReservationTitle,dataReservationImageUrl,Long.parseLong(dataReservationToMillis),Long.parseLong(dataReservationFromMillis),dataReservationPrice,dataReservationLocation);
			
			//We voegen die Reservation aan de lijst toe.
			allReservations.add(reservation);

			//Naar de volgende waarde van de queryList.
			c.moveToNext();
		}
	    }
	    // Reached with an empty list when the table has no rows.
	    c.close();
	    db.close();
	    return allReservations;
	}
	
	/**
	 * Telt het aantal reservations dat een gevonden voor klant.
	 * 
	 * @return int Aantal reservations in de database.
	 */
	public static int getReservationsAmountForUser() {
		//We halen de lijst met alles op en kijken naar de grootte.
		int reservationAmount = getAllReservationsFromDatabase().size();
		// Loads and builds every row just to count them, so the cost grows with the number of
		// stored reservations.
		return reservationAmount;
	}
	
	
	public Long getReservationId() {
		return reservationId;
	}

	public void setReservationId(Long reservationId) {
		this.reservationId = reservationId;
	}

	public String getReservationTitle() {
		return reservationTitle;
	}

	public void setReservationTitle(String reservationTitle) {
		this.reservationTitle = reservationTitle;
	}

	public String getReservationImageUrl() {
		return reservationImageUrl;
	}

	public void setReservationImageUrl(String reservationImageUrl) {
		this.reservationImageUrl = reservationImageUrl;
	}

	public long getReservationToMillis() {
		return reservationToMillis;
	}

	public void setReservationToMillis(long reservationToMillis) {
		this.reservationToMillis = reservationToMillis;
	}

	public long getReservationFromMillis() {
		return reservationFromMillis;
	}

	public void setReservationFromMillis(long reservationFromMillis) {
		this.reservationFromMillis = reservationFromMillis;
	}

	public String getReservationPrice() {
		return reservationPrice;
	}

	public void setReservationPrice(String reservationPrice) {
		this.reservationPrice = reservationPrice;
	}

	public String getReservationLocation() {
		return reservationLocation;
	}

	public void setReservationLocation(String reservationLocation) {
		this.reservationLocation = reservationLocation;
	}

	@Override
	public String toString() {
		return "Reservation [reservationId=" + reservationId
				+ ", reservationTitle=" + reservationTitle
				+ ", reservationImageUrl=" + reservationImageUrl
				+ ", reservationToMillis=" + reservationToMillis
				+ ", reservationFromMillis=" + reservationFromMillis
				+ ", reservationPrice=" + reservationPrice
				+ ", reservationLocation=" + reservationLocation + "]";
	}
	
}
