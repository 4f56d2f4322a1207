/*
 * Shows the user's personal and car details in six text fields, filled from the app's default
 * SharedPreferences when the view is created. The fragment's own save button checks the fields and
 * writes them back to the same six keys. When a parent ActivityReservation has been set before the
 * view is built, the fragment also serves as a reservation step: it retitles the activity,
 * registers itself as the current fragment and rewires the activity's previous and next buttons to
 * swap fragments in R.id.frame_container.
 */
package nl.jalvotec.android;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import nl.jalvotec.android.helper.TypefaceHelper;
import nl.jalvotec.android.helper.ValidationHelper;

/**
 * Handles clicks of its own save button through onClick; the activity's previous and next buttons
 * get separate anonymous listeners.
 */
public class FragmentMyAccount extends SherlockFragment implements
        View.OnClickListener {

    private static final String LOG_TAG = "FragmentMyAccount";

    /**
     * Bound in onCreateView and read by both click handlers, so those handlers only work after the
     * view has been created.
     */
    private EditText etName, etPhone, etAddress, etColor, etType, etNumberplate;
    private Button btnSave;

    /**
     * Null unless newInstance or setParentActivity supplied it; onCreateView reads it to decide
     * whether to act as a reservation step, so it must be set before the view is built.
     */
    private ActivityReservation activityReserve = null;

    /**
     * Builds the fragment and stores the activity reference; an instance made with the plain
     * constructor keeps a null parent and shows only the account form.
     */
    public static final FragmentMyAccount newInstance(
            ActivityReservation activityReserve) {
        FragmentMyAccount fragmentReserveStepTwo = new FragmentMyAccount();
        fragmentReserveStepTwo.setParentActivity(activityReserve);
        return fragmentReserveStepTwo;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v(LOG_TAG, "onCreateView");
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_myaccount, container, false);

        // Uses the application context from JalvoTec rather than the host activity, so the same
        // default preferences file is read whatever activity hosts the fragment.
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(JalvoTec.getAppContext());


        etName = (EditText) rootView.findViewById(R.id.personal_name);
        etPhone = (EditText) rootView.findViewById(R.id.personal_phone);
        etAddress = (EditText) rootView
                .findViewById(R.id.personal_emailaddress);
        etColor = (EditText) rootView.findViewById(R.id.car_color);
        etType = (EditText) rootView.findViewById(R.id.car_type);
        etNumberplate = (EditText) rootView.findViewById(R.id.car_numberplate);
        btnSave = (Button) rootView.findViewById(R.id.save_account);

        // Each field falls back to an empty string when its key has never been saved, so a first
        // visit shows a blank form.
        etName.setText(sharedPrefs.getString(JalvoTec.KEY_PERSONAL_NAME, ""));
        etPhone.setText(sharedPrefs.getString(JalvoTec.KEY_PERSONAL_PHONE, ""));
        etAddress.setText(sharedPrefs.getString(JalvoTec.KEY_PERSONAL_EMAIL, ""));
        etColor.setText(sharedPrefs.getString(JalvoTec.KEY_CAR_COLOR, ""));
        etType.setText(sharedPrefs.getString(JalvoTec.KEY_CAR_TYPE, ""));
        etNumberplate.setText(sharedPrefs.getString(JalvoTec.KEY_CAR_NUMBERPLATE, ""));

        btnSave.setOnClickListener(this);

        // Skipped when no parent activity was given; the activity's buttons then keep whatever
        // listeners and labels they already had.
        if (activityReserve != null) {
            activityReserve.setTitle(getString(R.string.label_reserve) + ": "
                    + getString(R.string.label_reserve_step_two));
            activityReserve.setCurrentFragment(this);
            // The previous button is made visible here, and both buttons get new listeners that
            // replace any set by an earlier step.
            activityReserve.getPreviousButton().setVisibility(View.VISIBLE);
            activityReserve.getPreviousButton().setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Goes back to the extra options step; the transaction is not added to
                            // the back stack, so this is a plain replacement of the container's
                            // content.
                            FragmentExtraOptions fragmentExtraOptions = new FragmentExtraOptions();
                            FragmentTransaction transaction = activityReserve
                                    .getSupportFragmentManager()
                                    .beginTransaction();
                            transaction.setCustomAnimations(
                                    R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                            transaction.replace(R.id.frame_container,
                                    fragmentExtraOptions);
                            transaction.commit();
                        }
                    });

            activityReserve.getNextButton().setText(
                    getString(R.string.reserve_button_next));

            activityReserve.getNextButton().setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Checks the fields in a fixed order and shows a toast for the first
                            // one that is blank after trimming, so a value of only spaces counts
                            // as empty. For example, a filled name with a phone of "  " stops at
                            // the phone toast and the later fields are not looked at.
                            if (etName.getText().toString().trim().equals("")) {
                                Toast.makeText(getActivity(),
                                        getString(R.string.toast_enter_name),
                                        Toast.LENGTH_SHORT).show();
                            } else if (etPhone.getText().toString().trim()
                                    .equals("")) {
                                Toast.makeText(getActivity(),
                                        getString(R.string.toast_enter_phone),
                                        Toast.LENGTH_SHORT).show();
                            } else if (etAddress.getText().toString().trim()
                                    .equals("")) {
                                Toast.makeText(
                                        getActivity(),
                                        getString(R.string.toast_enter_emailaddress),
                                        Toast.LENGTH_SHORT).show();
                            } else if (etColor.getText().toString().trim()
                                    .equals("")) {
                                Toast.makeText(
                                        getActivity(),
                                        getString(R.string.toast_enter_color_car),
                                        Toast.LENGTH_SHORT).show();
                            } else if (etType.getText().toString().trim()
                                    .equals("")) {
                                Toast.makeText(getActivity(),
                                        getString(R.string.toast_enter_type),
                                        Toast.LENGTH_SHORT).show();
                            } else if (etNumberplate.getText().toString().trim()
                                    .equals("")) {
                                Toast.makeText(
                                        getActivity(),
                                        getString(R.string.toast_enter_number_place),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Reached only when all six trimmed fields are non-empty. No
                                // values are passed to FragmentConfirm and nothing is written to
                                // preferences on this path, and phone and e-mail format are not
                                // checked here.
                                FragmentConfirm fragmentConfirm = new FragmentConfirm();
                                FragmentTransaction transaction = activityReserve
                                        .getSupportFragmentManager()
                                        .beginTransaction();
                                transaction.setCustomAnimations(
                                        R.anim.slide_in_left,
                                        R.anim.slide_out_right);
                                transaction.replace(R.id.frame_container,
                                        fragmentConfirm);
                                transaction.commit();
                            }
                        }
                    });
        }

        // Fonts are applied last, to the same root view that is returned.
        return applyInterfaceCustomization(rootView);
    }

    /**
     * Loads the Oswald font through TypefaceHelper and sets it on the two section headers, so both
     * header views must exist in the inflated layout.
     */
    private ViewGroup applyInterfaceCustomization(ViewGroup rootView) {
        Typeface fontOswaldRegular = TypefaceHelper.getTypeface(getActivity(),"fonts/Oswald-Regular.ttf");
        TextView tvHeaderPersonal = (TextView) rootView.findViewById(R.id.myaccount_header_personal);
        TextView tvHeaderCar = (TextView) rootView.findViewById(R.id.myaccount_header_car);

        tvHeaderPersonal.setTypeface(fontOswaldRegular);
        tvHeaderCar.setTypeface(fontOswaldRegular);

        return rootView;
    }

    public ActivityReservation getParentActivity() {
        return activityReserve;
    }

    public void setParentActivity(ActivityReservation parentActivity) {
        this.activityReserve = parentActivity;
    }

    /**
     * Save button handler. Runs the empty checks first, in form order and without trimming, so a
     * field of only spaces passes them; then phone and e-mail are checked with ValidationHelper.
     * Only the first failing check shows a toast. For example, all fields filled but an e-mail
     * rejected by isValidEmail gives toast_invalid_email and nothing is stored.
     */
    @Override
    public void onClick(View v) {

        if (etName.getText().toString().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.toast_empty_name),
                    Toast.LENGTH_SHORT).show();
        } else if (etPhone.getText().toString().equals("")) {
            Toast.makeText(getActivity(),
                    getString(R.string.toast_empty_phone), Toast.LENGTH_SHORT)
                    .show();
        } else if (etAddress.getText().toString().equals("")) {
            Toast.makeText(getActivity(),
                    getString(R.string.toast_empty_email), Toast.LENGTH_SHORT)
                    .show();
        } else if (etColor.getText().toString().equals("")) {
            Toast.makeText(getActivity(),
                    getString(R.string.toast_empty_car_color),
                    Toast.LENGTH_SHORT).show();
        } else if (etType.getText().toString().equals("")) {
            Toast.makeText(getActivity(),
                    getString(R.string.toast_empty_car_type), Toast.LENGTH_SHORT)
                    .show();
        } else if (etNumberplate.getText().toString().equals("")) {
            Toast.makeText(getActivity(),
                    getString(R.string.toast_empty_car_nameplate),
                    Toast.LENGTH_SHORT).show();
        } else if (!ValidationHelper.isValidPhone(etPhone.getText().toString())) {
            Toast.makeText(getActivity(),
                    getString(R.string.toast_invalid_phone), Toast.LENGTH_SHORT)
                    .show();
        } else if (!ValidationHelper.isValidEmail(etAddress.getText().toString())) {
            Toast.makeText(getActivity(),
                    getString(R.string.toast_invalid_email), Toast.LENGTH_SHORT)
                    .show();
        } else {


            // All six values go through a single editor, so they are stored together in one
            // commit.
            SharedPreferences sharedPrefs = PreferenceManager
                    .getDefaultSharedPreferences(JalvoTec.getAppContext());
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(JalvoTec.KEY_PERSONAL_NAME, etName.getText().toString());
            editor.putString(JalvoTec.KEY_PERSONAL_PHONE, etPhone.getText().toString());
            editor.putString(JalvoTec.KEY_PERSONAL_EMAIL, etAddress.getText().toString());
            editor.putString(JalvoTec.KEY_CAR_COLOR, etColor.getText().toString());
            editor.putString(JalvoTec.KEY_CAR_TYPE, etType.getText().toString());
            editor.putString(JalvoTec.KEY_CAR_NUMBERPLATE, etNumberplate.getText()
                    .toString());
            // commit writes synchronously on the calling thread, so the saved toast appears only
            // after the write has finished.
            editor.commit(); // apply changes

            Toast.makeText(getActivity(), getString(R.string.toast_account_saved),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
