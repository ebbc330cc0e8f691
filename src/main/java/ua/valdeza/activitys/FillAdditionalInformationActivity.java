/*
 * Collects two profile fields, position and agro company, and sends them to update the current
 * user's record. The keyboard's Next action moves from position to agro company; on agro company
 * it hides the keyboard and submits, the same path as the send button. sendClick refuses when both
 * fields are empty. Otherwise the request runs off the main thread. On success the activity
 * finishes with RESULT_FIRST_USER, and any failure shows an error message.
 */
package ua.valdeza.activitys;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.fabric.sdk.android.Fabric;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

import ua.valdeza.ValdeZaApplication;
import ua.valdeza.R;
import ua.valdeza.Toolbar;
import ua.valdeza.databinding.ActivityFillAdditionalInformationBinding;

public class FillAdditionalInformationActivity extends BaseActivity {

    /**
     * Created in onCreate; every listener and sendClick read the fields through it.
     */
    ActivityFillAdditionalInformationBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        binding = DataBindingUtil.setContentView(this, R.layout.activity_fill_additional_information);
        // The navigation click goes through onBackPressed, so leaving this way sets no result and
        // the caller gets the default cancelled result.
        Toolbar.setTitle(binding.toolbar.getRoot(), getResources()
                .getString(R.string.title_additional_information), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        binding.position.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        binding.position.setRawInputType(InputType.TYPE_CLASS_TEXT);
        binding.position.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only Next is handled; other actions return false and fall to the default
                // behaviour.
                if(actionId == EditorInfo.IME_ACTION_NEXT){
                    binding.agroCompany.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
        binding.agroCompany.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        binding.agroCompany.setRawInputType(InputType.TYPE_CLASS_TEXT);
        binding.agroCompany.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_NEXT){
                    // Hides the keyboard from whichever view holds focus before submitting; with
                    // no focused view it just submits.
                    View view = FillAdditionalInformationActivity.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    sendClick();
                    handled = true;
                }
                return handled;
            }
        });
        binding.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClick();
            }
        });
    }

    /**
     * Only the both-empty case is refused, so one filled field is enough: position "agronomist"
     * with an empty company is sent with an empty company. Text of only spaces counts as filled,
     * since isEmpty does not trim.
     */
    void sendClick() {
        String agroCompany = binding.agroCompany.getText().toString();
        String position = binding.position.getText().toString();

        if (agroCompany.isEmpty() && position.isEmpty()) {
            Toast.makeText(this, getResources()
                    .getString(R.string.label_please_fill_data), Toast.LENGTH_SHORT).show();
            return;
        }

        // Identifies the user through MainActivity.getIdentity; the request runs on a new thread
        // and its result arrives on the main thread.
        ValdeZaApplication.service.updateUser(MainActivity.getIdentity(this), agroCompany, position)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Void>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<Void> voidResponse) {
                        // An HTTP error status arrives here as a response, not through onError.
                        if (!voidResponse.isSuccessful()) {
                            // Wrapping the response in HttpException sends it down the same error
                            // path as a network failure.
                            onError(new HttpException(voidResponse));
                            return;
                        }
                        // RESULT_FIRST_USER tells the caller the profile was updated. It is set
                        // only on success, so after an error the screen stays open and shows the
                        // message.
                        setResult(RESULT_FIRST_USER);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        new ua.valdeza.models.Response(e).showErrorMessage(FillAdditionalInformationActivity.this);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
