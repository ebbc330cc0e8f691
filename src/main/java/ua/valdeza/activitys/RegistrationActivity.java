/*
 * Collects a surname, an e-mail and a ten-character phone number, requires the privacy policy box
 * to be ticked, and logs the user in with them. On success, the returned id becomes
 * MainActivity.identity and is saved to preferences under "identity". The user's own discussions
 * are then fetched to replace their stored copies, and the activity finishes with
 * RESULT_FIRST_USER. The keyboard's Next action moves from surname to e-mail to phone, and Next on
 * phone submits. A failed login shows a toast and keeps the form open.
 */
package ua.valdeza.activitys;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatDelegate;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import io.fabric.sdk.android.Fabric;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ua.valdeza.ValdeZaApplication;
import ua.valdeza.R;
import ua.valdeza.Toolbar;
import ua.valdeza.database.ValdeZaDatabase;
import ua.valdeza.databinding.ActivityRegistrationBinding;
import ua.valdeza.models.Discussion;
import ua.valdeza.models.Discussion_Table;
import ua.valdeza.models.User;

public class RegistrationActivity extends BaseActivity {

    ActivityRegistrationBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_registration);

        // The toolbar back arrow behaves like the system Back button.
        Toolbar.setTitle(binding.toolbar.getRoot(), getResources().getString(R.string.title_additional_information), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each field gets a Next action in code. Its listener moves focus to the next field and
        // returns true to consume the action; any other action returns false and is left to
        // default handling.
        binding.surname.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        binding.surname.setRawInputType(InputType.TYPE_CLASS_TEXT);
        binding.surname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    binding.email.requestFocus();
                    return true;
                }
                return false;
            }
        });

        binding.email.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        binding.email.setRawInputType(InputType.TYPE_CLASS_TEXT);
        binding.email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    binding.phone.requestFocus();
                    return true;
                }
                return false;
            }
        });

        binding.phone.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        binding.phone.setRawInputType(InputType.TYPE_CLASS_TEXT);
        binding.phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Hides the keyboard before submitting so the progress layout and any field
                    // errors can be seen; getCurrentFocus can return null, hence the check.
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    sendClick();
                    return true;
                }
                return false;
            }
        });
        binding.textPrivacyPolice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistrationActivity.this, PrivacyPoliceActivity.class);
                startActivity(intent);
            }
        });
        // Underlines the whole text so the tappable label reads as a link to the policy screen.
        SpannableString content = new SpannableString(getResources().getString(R.string.agree_privacy_police));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        binding.textPrivacyPolice.setText(content);

        binding.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendClick();
            }
        });


    }

    /**
     * Checks all three fields before stopping, so every invalid field shows its error at once.
     * Focus goes to the last invalid field in the order surname, e-mail, phone. Example: an empty
     * surname and a bad e-mail set both errors and focus the e-mail field.
     */
    void sendClick() {
        boolean cancel = false;
        View focusView = null;

        String surname = binding.surname.getText().toString();
        String phone = binding.phone.getText().toString();

        if (TextUtils.isEmpty(surname)) {
            binding.surname.setError(getResources().getString(R.string.error_surname_not_defined));
            focusView = binding.surname;
            cancel = true;
        }

        String email = binding.email.getText().toString();
        if (!isValidEmail(email)) {
            binding.email.setError(getResources().getString(R.string.error_not_valid_email));
            focusView = binding.email;
            cancel = true;
        }

        // The phone must be exactly 10 characters; an empty field also fails the length test.
        if ((TextUtils.isEmpty(phone)) || (phone.length() != 10)) {
            binding.phone.setError(getResources().getString(R.string.error_phone_number_not_defined));
            focusView = binding.phone;
            cancel = true;

        }
        // The checkbox is tested after the field errors are set. An unticked box shows its toast
        // and returns with those errors still shown, but without moving focus.
        if (!binding.chkboxPrivacyPoliceAgree.isChecked()) {
            Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.need_to_agree_privacy_police), Toast.LENGTH_SHORT).show();
            return;
        }

        if (cancel) {
            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {
            // The single surname field fills both the name and the surname of the user sent to
            // login.
            User user = new User();
            user.setEmail(email);
            user.setName(surname);
            user.setPhoneNumber(phone);
            user.setSurname(surname);
            user.setToken(FirebaseInstanceId.getInstance().getToken());

            // The progress layout stays visible until login either succeeds or fails.
            binding.progressLayout.progressBarLayout.setVisibility(View.VISIBLE);

            ValdeZaApplication.service.login(user).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<User>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(User value) {
                    // The returned id becomes the shared identity. getIdentity then returns it
                    // straight from the field unless it is 0, and the value is saved under the key
                    // MainActivity reads in onCreate.
                    MainActivity.identity = value.getVillagerId();

                    PreferenceManager.getDefaultSharedPreferences(RegistrationActivity.this).edit().putLong("identity", MainActivity.getIdentity(RegistrationActivity.this)).apply();
                    binding.progressLayout.progressBarLayout.setVisibility(View.GONE);

                    // Started without being waited for: finish() below runs right away, and this
                    // request's onError does nothing.
                    ValdeZaApplication.service.getCreatorsDiscussions(MainActivity.identity)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<List<Discussion>>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(List<Discussion> value) {


                                    // The user's stored discussions are deleted before the new
                                    // list is saved, so any the server no longer returns
                                    // disappear; this delete runs on the main thread.
                                    new Delete().from(Discussion.class)
                                            .where(Discussion_Table.creatorId.eq(MainActivity.getIdentity(RegistrationActivity.this)))
                                            .query();


                                    // The saves are batched into one DBFlow transaction that runs
                                    // asynchronously, and its success callback does nothing.
                                    ProcessModelTransaction<Discussion> transaction =
                                            new ProcessModelTransaction.Builder<>(
                                                    new ProcessModelTransaction.ProcessModel<Discussion>() {
                                                        @Override
                                                        public void processModel(Discussion model, DatabaseWrapper wrapper) {
                                                            model.save();
                                                        }
                                                    }).addAll(value).build();

                                    FlowManager.getDatabase(ValdeZaDatabase.class)
                                            .beginTransactionAsync(transaction)
                                            .success(new Transaction.Success() {
                                                @Override
                                                public void onSuccess(Transaction transaction) {
                                                }
                                            }).build().execute();

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    // Callers check for RESULT_FIRST_USER, not RESULT_OK.
                    setResult(RESULT_FIRST_USER);
                    finish();
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the form stays open with its input so the user can try again.
                    binding.progressLayout.progressBarLayout.setVisibility(View.GONE);

                    Toast.makeText(RegistrationActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Null or empty text is invalid without running the pattern; otherwise the whole text must
     * match Android's e-mail address pattern.
     */
    boolean isValidEmail(CharSequence email) {
        boolean valid = false;
        if (!TextUtils.isEmpty(email)) {
            valid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
        return valid;
    }
}
