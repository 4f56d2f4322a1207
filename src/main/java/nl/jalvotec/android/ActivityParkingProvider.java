/*
 * Shows the detail screen for one parking provider, which arrives as JSON in the launching Intent
 * along with an airport id, a night count and a from/to period. onCreate checks these extras,
 * fills the views with the provider's address, rating, logo, payment methods, selling points and
 * reviews, and wires up the buttons. A signed-in user, meaning one whose stored name and email are
 * both non-empty, can submit a review through the SubmitReview task. On success the task stores
 * the review and adds it to the top of the list through addReviewView. The reserve button forwards
 * the same extras to ActivityReservation. Touches outside the review field hide the soft keyboard.
 */
package nl.jalvotec.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.URL;

import nl.jalvotec.android.exception.DataProblemException;
import nl.jalvotec.android.exception.NoConnectionException;
import nl.jalvotec.android.helper.AnalyticsHelper;
import nl.jalvotec.android.helper.TypefaceHelper;
import nl.jalvotec.android.model.ParkingProvider;
import nl.jalvotec.android.model.Review;
import nl.jalvotec.android.view.RoundedImageView;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ActivityParkingProvider extends SherlockActivity {

    private static final String LOG_TAG = "ActivitySelectAirport";

    /**
     * Booking context read from the launching Intent; each holds -1 when its extra is missing, and
     * the same values are passed on unchanged when reserving.
     */
    private long selectedAirportId;
    private long selectedNightsAmount;
    private long selectedFromMillis;
    private long selectedToMillis;

    /**
     * Deserialized from the EXTRA_PARKINGPROVIDER JSON; null when that extra is absent, because
     * Gson returns null for null input.
     */
    private ParkingProvider selectedParkingProvider;

    /**
     * Read from default shared preferences, with "" as the fallback; both must be non-empty for
     * the review form to be shown, and the name becomes the review's writer.
     */
    private String accountName;
    private String accountEmail;

    /**
     * The typefaces are loaded only in the valid-extras branch of onCreate, so they stay null when
     * that branch is skipped; addReviewView reads the Roboto ones.
     */
    private Typeface fontOswaldRegular;

    private Typeface fontRobotoRegular;
    private Typeface fontRobotoItalic;
    private Typeface fontRobotoLight;
    private Typeface fontRobotoLightItalic;


    /**
     * Builds the screen only when the airport id and night count are both at least 0 and the
     * provider parsed; the from/to millis are not checked. If the check fails, only a warning is
     * logged and the views keep their layout defaults. The keyboard-hiding touch listeners are
     * installed in both cases.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.v(LOG_TAG, "onCreate");

        setContentView(R.layout.activity_parkingprovider);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        selectedAirportId = this.getIntent().getLongExtra(JalvoTec.EXTRA_AIRPORT_ID, -1);
        selectedNightsAmount = this.getIntent().getLongExtra(JalvoTec.EXTRA_NIGHTS, -1);

        selectedFromMillis = this.getIntent().getLongExtra(JalvoTec.EXTRA_FROM_MILLIS, -1);
        selectedToMillis = this.getIntent().getLongExtra(JalvoTec.EXTRA_TO_MILLIS, -1);

        selectedParkingProvider = new Gson().fromJson(this.getIntent().getStringExtra(JalvoTec.EXTRA_PARKINGPROVIDER), ParkingProvider.class);

        if ((selectedAirportId > -1) && (selectedNightsAmount > -1) && (selectedParkingProvider != null)) {

            this.setTitle(selectedParkingProvider.getCompanyName());

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(JalvoTec.getAppContext());
            accountName = preferences.getString(JalvoTec.KEY_PERSONAL_NAME, "");
            accountEmail = preferences.getString(JalvoTec.KEY_PERSONAL_EMAIL, "");

            fontOswaldRegular = TypefaceHelper.getTypeface(this, "fonts/Oswald-Regular.ttf");

            fontRobotoRegular = TypefaceHelper.getTypeface(this, "fonts/Roboto-Regular.ttf");
            fontRobotoLight = TypefaceHelper.getTypeface(this, "fonts/Roboto-Light.ttf");
            fontRobotoItalic = TypefaceHelper.getTypeface(this, "fonts/Roboto-Italic.ttf");
            fontRobotoLightItalic = TypefaceHelper.getTypeface(this, "fonts/Roboto-LightItalic.ttf");

            final ScrollView scrollContainer = (ScrollView) findViewById(R.id.provider_scrollcontainer);

            TextView providerTitle = (TextView) findViewById(R.id.provider_title);
            RoundedImageView providerLogo = (RoundedImageView) findViewById(R.id.provider_logo);
            TextView providerAddress1 = (TextView) findViewById(R.id.provider_address_1);
            TextView providerAddress2 = (TextView) findViewById(R.id.provider_address_2);
            RatingBar providerRatingBar = (RatingBar) findViewById(R.id.provider_ratingbar);
            TextView providerRatingStars = (TextView) findViewById(R.id.provider_rating_data_current);
            TextView providerRatingAmount = (TextView) findViewById(R.id.provider_rating_data_amount);
            TextView providerDescription = (TextView) findViewById(R.id.provider_description);

            ImageButton providerAddReview = (ImageButton) findViewById(R.id.provider_reviews_add_review);

            TextView providerPaymentHeader = (TextView) findViewById(R.id.provider_payment_header);

            TextView providerReviewsHeader = (TextView) findViewById(R.id.provider_reviews_header);

            TextView providerPlaceReviewHeader = (TextView) findViewById(R.id.provider_place_review_header);
            TextView reviewNoReviews = (TextView) findViewById(R.id.provider_reviews_no_reviews);

            TextView reviewNoAccount = (TextView) findViewById(R.id.provider_place_review_no_account);
            RatingBar reviewStars = (RatingBar) findViewById(R.id.provider_place_review_rating);
            final EditText reviewMessage = (EditText) findViewById(R.id.provider_place_review_message);
            Button reviewSubmit = (Button) findViewById(R.id.provider_place_review_submit);

            providerTitle.setTypeface(fontOswaldRegular);
            providerAddress1.setTypeface(fontRobotoLight);
            providerAddress2.setTypeface(fontRobotoLight);
            providerDescription.setTypeface(fontRobotoLight);

            providerPaymentHeader.setTypeface(fontOswaldRegular);
            providerReviewsHeader.setTypeface(fontOswaldRegular);
            providerPlaceReviewHeader.setTypeface(fontOswaldRegular);
            reviewNoReviews.setTypeface(fontRobotoLightItalic);
            reviewNoAccount.setTypeface(fontRobotoLightItalic);

            providerTitle.setText(selectedParkingProvider.getCompanyName());
            providerAddress1.setText(selectedParkingProvider.getCompanyAddress().getStreetNumber());
            providerAddress2.setText(selectedParkingProvider.getCompanyAddress().getPostalCode() + " " + selectedParkingProvider.getCompanyAddress().getTownName());
            providerRatingBar.setRating(selectedParkingProvider.getAverageRating());
            providerRatingStars.setText(Integer.toString(selectedParkingProvider.getAverageRating()));

            providerDescription.setText(Html.fromHtml(selectedParkingProvider.getCompanyDescription()));

            // The logo is fetched off the main thread, and only when a URL is given; until the
            // download finishes, the image view keeps whatever the layout shows.
            if (!selectedParkingProvider.getLogoUrl().equals("")) {

                new DownloadImageTask(providerLogo).execute(selectedParkingProvider.getLogoUrl());

            }

            providerAddReview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Posting the scroll queues it behind any pending layout pass, so fullScroll
                    // measures the final content height.
                    scrollContainer.post(new Runnable() {

                        @Override
                        public void run() {

                            scrollContainer.fullScroll(ScrollView.FOCUS_DOWN);

                        }

                    });

                }

            });

            RelativeLayout reserveSubmitContainer = (RelativeLayout) findViewById(R.id.provider_reserve_submit_container);
            LinearLayout fillerLayout1 = (LinearLayout) findViewById(R.id.provider_filler_1);
            LinearLayout fillerLayout2 = (LinearLayout) findViewById(R.id.provider_filler_2);

            // While the review field has focus, the reserve bar and both filler layouts are
            // removed with GONE, so they take no space and the field can sit at the bottom. Losing
            // focus restores all three.
            reviewMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {

                        reserveSubmitContainer.setVisibility(View.GONE);
                        fillerLayout1.setVisibility(View.GONE);
                        fillerLayout2.setVisibility(View.GONE);

                        // Scrolls once right away and again 300 ms later, so the view is still at
                        // the bottom if the layout changes in between, for example when the
                        // keyboard appears.
                        scrollContainer.fullScroll(ScrollView.FOCUS_DOWN);

                        Handler handler = new Handler();

                        handler.postDelayed(new Runnable() {

                            public void run() {

                                scrollContainer.fullScroll(ScrollView.FOCUS_DOWN);

                            }

                        }, 300);

                    } else {

                        reserveSubmitContainer.setVisibility(View.VISIBLE);
                        fillerLayout1.setVisibility(View.VISIBLE);
                        fillerLayout2.setVisibility(View.VISIBLE);

                    }

                }

            });

            RelativeLayout placeReviewContainer = (RelativeLayout) findViewById(R.id.provider_place_review_container);

            // Both preference values must be filled; if either is empty, the form is hidden and
            // the no-account text is shown in its place.
            if ((!accountName.equals("")) && (!accountEmail.equals(""))) {

                placeReviewContainer.setVisibility(View.VISIBLE);
                reviewNoAccount.setVisibility(View.GONE);

            } else {

                placeReviewContainer.setVisibility(View.GONE);
                reviewNoAccount.setVisibility(View.VISIBLE);

            }

            reviewSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Validation order: an empty or whitespace-only message is rejected first, and
                    // then a rating of zero stars. Only when both pass does a Review get built
                    // with the current time, the star count cast to int and the account name.
                    String reviewMessageContent = reviewMessage.getText().toString().trim();

                    if (reviewMessageContent.equals("")) {

                        Toast.makeText(ActivityParkingProvider.this, getString(R.string.toast_review_enter_message), Toast.LENGTH_SHORT).show();

                    } else if (reviewStars.getRating() == 0) {

                        Toast.makeText(ActivityParkingProvider.this, getString(R.string.toast_review_enter_stars), Toast.LENGTH_SHORT).show();

                    } else {

                        Review reviewToSubmit = new Review(0, reviewMessageContent, reviewMessageContent, new DateTime().getMillis(), (int) reviewStars.getRating(), accountName);

                        new SubmitReview(reviewToSubmit, selectedParkingProvider.getId()).execute();

                    }

                }

            });

            Button reserveSubmitButton = (Button) findViewById(R.id.provider_reserve_submit);

            reserveSubmitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The provider is serialized back to JSON for the next screen, mirroring how
                    // it arrived here. Request code 0 is used and the default fade animations
                    // replace the normal transition.
                    Intent sendIntent = new Intent(ActivityParkingProvider.this, ActivityReservation.class);

                    sendIntent.putExtra(JalvoTec.EXTRA_AIRPORT_ID, selectedAirportId);
                    sendIntent.putExtra(JalvoTec.EXTRA_NIGHTS, Long.valueOf(selectedNightsAmount));

                    sendIntent.putExtra(JalvoTec.EXTRA_FROM_MILLIS, selectedFromMillis);
                    sendIntent.putExtra(JalvoTec.EXTRA_TO_MILLIS, selectedToMillis);

                    sendIntent.putExtra(JalvoTec.EXTRA_PARKINGPROVIDER, new Gson().toJson(selectedParkingProvider));

                    startActivityForResult(sendIntent, 0);
                    ActivityParkingProvider.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                }

            });

            // Each known payment code turns on one logo: 1 Visa, 2 MasterCard, 3 MisterCash, 4
            // EuroCoin. Any other code is ignored, and duplicate codes just set the same view
            // visible again.
            if (selectedParkingProvider.getMetaData().getPaymentMethods() != null) {

                for (int paymentMethod : selectedParkingProvider.getMetaData().getPaymentMethods()) {

                    switch (paymentMethod) {

                        case 1:

                            ImageView providerPaymentVisa = (ImageView) findViewById(R.id.provider_payment_method_visa);

                            providerPaymentVisa.setVisibility(View.VISIBLE);

                            break;

                        case 2:

                            ImageView providerPaymentMasterCard = (ImageView) findViewById(R.id.provider_payment_method_mastercard);

                            providerPaymentMasterCard.setVisibility(View.VISIBLE);

                            break;

                        case 3:

                            ImageView providerPaymentMisterCash = (ImageView) findViewById(R.id.provider_payment_method_mistercash);

                            providerPaymentMisterCash.setVisibility(View.VISIBLE);

                            break;

                        case 4:

                            ImageView providerPaymentEuroCoin = (ImageView) findViewById(R.id.provider_payment_method_eurocoin);

                            providerPaymentEuroCoin.setVisibility(View.VISIBLE);

                            break;

                    }

                }

            }

            if (selectedParkingProvider.getCompanyUsps() != null) {

                LinearLayout uspContainer = (LinearLayout) findViewById(R.id.provider_usps);

                // Each selling-point string gets its own inflated usp_view row, appended in list
                // order. Passing the container as parent with attachToRoot false lets the row's
                // layout params resolve before addView attaches it.
                for (String companyUsp : selectedParkingProvider.getCompanyUsps()) {

                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                    RelativeLayout uspLayout = (RelativeLayout) inflater.inflate(R.layout.usp_view, uspContainer, false);

                    TextView uspContent = (TextView) uspLayout.findViewById(R.id.usp_content);

                    uspContent.setTypeface(fontRobotoLight);
                    uspContent.setText(companyUsp);

                    uspContainer.addView(uspLayout);

                }

            }

            if (selectedParkingProvider.getReviews() != null) {

                // With reviews, the amount text becomes "/ " plus the count plus a suffix string;
                // for 3 reviews that is "/ 3 " followed by the string. With an empty list, a fixed
                // string and the no-reviews label are shown instead. A null list leaves both views
                // untouched.
                if (selectedParkingProvider.getReviews().size() > 0) {

                    providerRatingAmount.setText("/ " + Integer.toString(selectedParkingProvider.getReviews().size()) + " " + getString(R.string.place_review_current_reviews_custom));
                    reviewNoReviews.setVisibility(View.GONE);

                    LinearLayout reviewContainer = (LinearLayout) findViewById(R.id.provider_reviews_container);

                    for (Review review : selectedParkingProvider.getReviews()) {
                        addReviewView(review, reviewContainer, false);
                    }

                } else {
                    providerRatingAmount.setText(getString(R.string.place_review_current_reviews));
                    reviewNoReviews.setVisibility(View.VISIBLE);
                }

            }

        } else {

            Log.w(LOG_TAG, "Geen luchthavenId meegegeven");

        }

        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.drawer_layout);

        loseEditTextFocusOnViewTouch(parentLayout);

    }

    /**
     * Walks the view tree depth-first from the given root. Every view except EditTexts gets a
     * touch listener that hides the keyboard. A ViewGroup both gets a listener and has each child
     * visited, so a touch anywhere outside a text field triggers hiding. Views added after this
     * call, such as review rows or selling-point rows, are not covered.
     */
    public void loseEditTextFocusOnViewTouch(View view) {

        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {

                    hideSoftKeyboard(ActivityParkingProvider.this);
                    // Returning false leaves the touch unconsumed, so clicks, scrolling and other
                    // handlers still see the event.
                    return false;

                }

            });

        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                loseEditTextFocusOnViewTouch(innerView);

            }

        }

    }

    /**
     * Hides the keyboard for whichever view currently has focus, then clears focus from the review
     * field. The field is looked up in the given activity, so that activity's layout must contain
     * provider_place_review_message.
     */
    public static void hideSoftKeyboard(Activity activity) {

        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

        EditText reviewMessage = (EditText) activity.findViewById(R.id.provider_place_review_message);

        // Turning focusability off drops the field's current focus, which makes its focus listener
        // restore the reserve bar and fillers. Turning it back on lets a later touch focus the
        // field again.
        reviewMessage.setFocusableInTouchMode(false);
        reviewMessage.setFocusable(false);
        reviewMessage.setFocusableInTouchMode(true);
        reviewMessage.setFocusable(true);

    }

    /**
     * Inflates one review_view row and fills in the writer, the date, the quoted content and the
     * star rating. With fromReviewSubmit true, the row fades in at index 0, the form is swapped
     * for a thank-you text and the page scrolls to the list. Otherwise the row is appended.
     */
    private void addReviewView(Review reviewToAdd, ViewGroup reviewContainer, boolean fromReviewSubmit) {

        // Day and month are printed without leading zeros, so the fifth day of the third month
        // prints as 5-3 followed by the year.
        DateTimeFormatter dateParser = DateTimeFormat.forPattern("d-M-YYYY");

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        RelativeLayout reviewLayout = (RelativeLayout) inflater.inflate(R.layout.review_view, reviewContainer, false);

        TextView reviewWriter = (TextView) reviewLayout.findViewById(R.id.review_writer);
        RatingBar reviewRating = (RatingBar) reviewLayout.findViewById(R.id.review_rating);
        TextView reviewDate = (TextView) reviewLayout.findViewById(R.id.review_date);
        TextView reviewContent = (TextView) reviewLayout.findViewById(R.id.review_content);

        reviewWriter.setTypeface(fontRobotoRegular);
        reviewDate.setTypeface(fontRobotoLight);
        reviewContent.setTypeface(fontRobotoItalic);

        reviewWriter.setText(reviewToAdd.getReviewWriter());
        reviewDate.setText(dateParser.print(reviewToAdd.getReviewMillis()));
        reviewContent.setText("\"" + reviewToAdd.getReviewContent() + "\"");

        reviewRating.setRating(reviewToAdd.getReviewRating());

        if (fromReviewSubmit) {

            Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.simple_fade_in);

            reviewLayout.startAnimation(fadeInAnimation);

            // Index 0 puts the new review above the ones loaded with the provider.
            reviewContainer.addView(reviewLayout, 0);

            TextView reviewNoAccount = (TextView) findViewById(R.id.provider_place_review_no_account);
            RelativeLayout placeReviewContainer = (RelativeLayout) findViewById(R.id.provider_place_review_container);

            // The no-account TextView is reused to show the thank-you text, and the form is
            // hidden, so the same user cannot submit twice from this screen.
            reviewNoAccount.setText(getString(R.string.place_review_thankyou));

            placeReviewContainer.setVisibility(View.GONE);
            reviewNoAccount.setVisibility(View.VISIBLE);

            Handler mHandler = new Handler();

            // Posted so the scroll runs after the new row has been laid out and
            // reviewContainer.getTop() is final.
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    ScrollView scrollContainer = (ScrollView) findViewById(R.id.provider_scrollcontainer);

                    scrollContainer.smoothScrollTo(0, reviewContainer.getTop());

                }

            });

        } else {

            if ((reviewToAdd.getId() >= Integer.MIN_VALUE) && (reviewToAdd.getId() <= Integer.MAX_VALUE)) {

                reviewContainer.addView(reviewLayout);

            } else {

                reviewContainer.addView(reviewLayout, (int) reviewToAdd.getId());

            }

        }

    }

    /**
     * Pads a bitmap to a square with a white background and centers the source in it. For example,
     * a 200x100 logo gives a 200x200 result with the image drawn at (0, 50), leaving white bands
     * of 50 pixels above and below. Integer division rounds odd margins down.
     */
    private static Bitmap createSquaredBitmap(Bitmap srcBmp) {

        int dim = Math.max(srcBmp.getWidth(), srcBmp.getHeight());

        Bitmap dstBmp = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(dstBmp);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(srcBmp, (dim - srcBmp.getWidth()) / 2, (dim - srcBmp.getHeight()) / 2, null);

        return dstBmp;

    }

    /**
     * Downloads the first URL off the main thread and shows the result, squared, in the
     * RoundedImageView given to the constructor.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        RoundedImageView bmImage;

        public DownloadImageTask(RoundedImageView bmImage) {

            this.bmImage = bmImage;

        }

        /**
         * Any failure in opening, reading or decoding is caught and logged, and null is returned.
         * The stream is closed only on the success path. BitmapFactory also returns null for data
         * it cannot decode.
         */
        protected Bitmap doInBackground(String... urls) {

            String urldisplay = urls[0];
            Bitmap logo = null;

            try {

                InputStream in = new URL(urldisplay).openStream();
                logo = BitmapFactory.decodeStream(in);
                in.close();

            } catch (Exception e) {

                Log.e("Error", e.getMessage());
                e.printStackTrace();

            }

            return logo;

        }

        /**
         * Runs on the main thread. A null result leaves the image view unchanged.
         */
        protected void onPostExecute(Bitmap result) {

            if (result != null) {

                Bitmap bitmap = createSquaredBitmap(result);

                bmImage.setImageBitmap(bitmap);

            }

        }

    }

    /**
     * Posts one review to the API in the background. The result is passed back as a string: empty
     * on success, or a localized error message.
     */
    private class SubmitReview extends AsyncTask<Void, Void, String> {

        private Review mReview;
        private long mParkingProviderId;

        private ProgressDialog mSubmitProgressDialog;

        public SubmitReview(Review reviewToSubmit, long parkingProviderId) {

            mReview = reviewToSubmit;
            mParkingProviderId = parkingProviderId;

        }

        /**
         * The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {

            mSubmitProgressDialog = new ProgressDialog(ActivityParkingProvider.this);
            mSubmitProgressDialog.setMessage(getString(R.string.dialog_submitting_review));
            mSubmitProgressDialog.setCancelable(false);
            mSubmitProgressDialog.setIndeterminate(true);
            mSubmitProgressDialog.show();

        }

        /**
         * The two known exceptions map to their own error strings. A false result from the API
         * maps to a third, and only a true result yields "".
         */
        @Override
        protected String doInBackground(Void... params) {

            boolean submitResult;

            try {

                submitResult = Review.postReviewToApi(mReview, mParkingProviderId);

            } catch (DataProblemException e) {

                return getString(R.string.error_data_problem);

            } catch (NoConnectionException e) {

                return getString(R.string.error_no_connection);

            }

            if (!submitResult) {

                return getString(R.string.error_result_problem);

            } else {

                return "";

            }

        }

        /**
         * The dialog is dismissed first in both outcomes. On success, a toast is shown, the review
         * is written to the local database and shown through addReviewView with fromReviewSubmit
         * set. On failure, only the error message is shown as a toast.
         */
        @Override
        protected void onPostExecute(String errorMessage) {

            mSubmitProgressDialog.dismiss();

            if (errorMessage.equals("")) {

                Toast.makeText(ActivityParkingProvider.this, getString(R.string.toast_review_success), Toast.LENGTH_SHORT).show();

                Review.insertReviewIntoDatabase(mReview);

                LinearLayout reviewContainer = (LinearLayout) findViewById(R.id.provider_reviews_container);

                addReviewView(mReview, reviewContainer, true);

            } else {

                Toast.makeText(ActivityParkingProvider.this, errorMessage, Toast.LENGTH_SHORT).show();

            }

        }

    }

    /**
     * Start and stop are reported to AnalyticsHelper in pairs, so each visible period of this
     * screen is tracked.
     */
    @Override
    public void onStart() {
        super.onStart();
        AnalyticsHelper.trackActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsHelper.trackActivityStop(this);
    }

    /**
     * The action-bar home button closes this screen and returns to the previous one. The method
     * returns true for every item, including ones it does not handle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                this.finish();

                break;

        }

        return true;

    }

}
