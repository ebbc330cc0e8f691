/*
 * Collects the second step of a new discussion: rainfall and night and day temperatures on seek
 * bars, plus the plant predecessor and last agrotechnical action as text. Each checkbox enables
 * and seeds its seek bars, and the seek bar listeners keep the three Integer fields in step with
 * progress; a field is null while its box is off. Pressing create needs at least three of the four
 * pieces, or an overlay offers to edit or send anyway. createDiscussion copies the values onto the
 * discussion held by AddDiscussionActivity and then either saves it, or first starts a
 * registration or additional-information screen whose result in onActivityResult finishes the
 * save.
 */
package ua.valdeza.fragments;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;
import java.util.Locale;

import ua.valdeza.R;
import ua.valdeza.activitys.AddDiscussionActivity;
import ua.valdeza.activitys.FillAdditionalInformationActivity;
import ua.valdeza.activitys.MainActivity;
import ua.valdeza.activitys.RegistrationActivity;
import ua.valdeza.databinding.FragmentCreateDiscussion2Binding;
import ua.valdeza.models.Discussion;
import ua.valdeza.models.Discussion_Table;

public class CreateDiscussion2Fragment extends Fragment {
    /**
     * Created in onCreateView; every listener and createDiscussion reach the views through it, so
     * none of them may run before the view exists.
     */
    FragmentCreateDiscussion2Binding binding;
    /**
     * Seek bars cannot go below zero, so night and day progress are shifted by this delta: progress
     * 0 shows -10 and the night maximum of 40 shows 30.
     */
    final int TEMPERATURE_DELTA = 10;
    /**
     * Both codes mark screens started by createDiscussion, and onActivityResult treats them the
     * same way.
     */
    final int REGISTER_REQUEST_CODE = 10;
    final int FILL_INFORMATION_REQUEST_CODE = 11;
    final int NIGHT_TEMPERATURE_MAX = 30 + TEMPERATURE_DELTA;
    /**
     * The day bar's maximum is 45, and the day listener subtracts the delta, so it shows -10 to 35.
     */
    final int DAY_TEMPERATURE_MAX = 35+ TEMPERATURE_DELTA;
    /**
     * Rainfall needs no shift: progress 0 to 50 is stored as it is, and checking the box starts it
     * at 50 / 2 = 25.
     */
    final int AMOUNT_OF_PRECIPITATION_MAX = 50;

    /**
     * These hold the shown values, after the delta is removed, and createDiscussion copies them
     * onto the discussion as they are at that moment.
     */
    Integer averageNightTemperature;
    Integer averageDayTemperature;
    Integer amountOfPrecipitation;

    /**
     * The arguments bundle stays empty; nothing in the fragment reads from it.
     */
    public static CreateDiscussion2Fragment newInstance() {

        CreateDiscussion2Fragment fragment = new CreateDiscussion2Fragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_create_discussion2, container, false);
        ((AddDiscussionActivity) getActivity()).setTitle(getResources().getString(R.string.title_add_discussion2));

        // The bars stay disabled until their checkbox listener enables them, so no value can be
        // picked before the matching box is checked.
        binding.nightTemperature.setEnabled(false);
        binding.nightTemperature.setMax(NIGHT_TEMPERATURE_MAX);
        binding.dayTemperature.setEnabled(false);
        binding.dayTemperature.setMax(DAY_TEMPERATURE_MAX);
        binding.amountOfPrecipitation.setEnabled(false);
        binding.amountOfPrecipitation.setMax(AMOUNT_OF_PRECIPITATION_MAX);

        binding.plantPredecessor.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        binding.plantPredecessor.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // The keyboard's next action moves focus to the last agrotechnical action field; returning
        // true consumes it, and other actions fall through to the default handling.
        binding.plantPredecessor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    binding.lastAgrotechnicalAction.requestFocus();
                    return true;
                }
                return false;
            }
        });

        binding.lastAgrotechnicalAction.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        binding.lastAgrotechnicalAction.setRawInputType(InputType.TYPE_CLASS_TEXT);
        binding.lastAgrotechnicalAction.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // We don't have next text field. Release focus, remove keyboard and wait for user actions
                    View focusedView = getActivity().getCurrentFocus();
                    // The keyboard is hidden only when some view has focus, because the window
                    // token is taken from that view.
                    if (focusedView != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
        binding.chkAmountOfPrecipitation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton chkBox, boolean isChecked) {
                binding.amountOfPrecipitation.setEnabled(isChecked);
                if (!isChecked) {
                    // setProgress(0) fires the seek bar listener, so amountOfPrecipitation is set
                    // to null after it: an unchecked box sends no rainfall.
                    binding.amountOfPrecipitation.setProgress(0);
                    amountOfPrecipitation = null;
                    binding.tvAmountOfPrecipitation.setVisibility(View.GONE);
                }
                else {
                    // Setting 25 fires the seek bar listener, so amountOfPrecipitation becomes 25
                    // and the label text is filled before the label is shown.
                    binding.amountOfPrecipitation.setProgress(AMOUNT_OF_PRECIPITATION_MAX/2);
                    binding.tvAmountOfPrecipitation.setVisibility(View.VISIBLE);
                }
            }
        });

        binding.chkAverageDailyTemperature.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton chkBox, boolean isChecked) {
                binding.nightTemperature.setEnabled(isChecked);
                binding.dayTemperature.setEnabled(isChecked);
                if (!isChecked) {
                    // Resetting to 0 fires both seek bar listeners, which store -10 and recompute
                    // the average while the other field still holds its value; both fields are
                    // nulled only afterwards, so an unchecked box sends no temperatures.
                    binding.nightTemperature.setProgress(0);
                    binding.dayTemperature.setProgress(0);

                    binding.tvNightTemperature.setVisibility(View.GONE);
                    binding.tvDayTemperature.setVisibility(View.GONE);

                    averageDayTemperature = null;
                    averageNightTemperature = null;
                } else {
                    // Both fields are set before any setProgress call because each seek bar
                    // listener averages both values and would fail on a null. Day becomes 45 / 2 =
                    // 22 and night 40 / 2 = 20 here, and the listeners then store 22 - 10 = 12 and
                    // 20 - 10 = 10.
                    averageDayTemperature = DAY_TEMPERATURE_MAX / 2;
                    averageNightTemperature = NIGHT_TEMPERATURE_MAX / 2;
                    binding.nightTemperature.setProgress(averageNightTemperature);
                    binding.dayTemperature.setProgress(averageDayTemperature);

                    binding.tvNightTemperature.setVisibility(View.VISIBLE);
                    binding.tvDayTemperature.setVisibility(View.VISIBLE);
                }
            }
        });

        binding.amountOfPrecipitation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for changes from code as well as from the user, so the label and field also
                // follow the setProgress calls in the checkbox listeners.
                binding.tvAmountOfPrecipitation.setText(String.format(Locale.getDefault(), getString(R.string.format_string_precipitation), progress));
                amountOfPrecipitation = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        binding.nightTemperature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 35 shows and stores 35 - 10 = 25.
                binding.tvNightTemperature.setText(String.format(Locale.getDefault(), getString(R.string.format_string_temperature), progress - TEMPERATURE_DELTA));
                averageNightTemperature = progress - TEMPERATURE_DELTA;
                // Any change to either bar refreshes the shown daily average, which reads both
                // fields.
                calculateAverageDailyTemperature();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        binding.dayTemperature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                binding.tvDayTemperature.setText(String.format(Locale.getDefault(), getString(R.string.format_string_temperature), progress - TEMPERATURE_DELTA));
                averageDayTemperature = progress - TEMPERATURE_DELTA;
                calculateAverageDailyTemperature();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        binding.createDiscussion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts how many of the four pieces are present. Example: both boxes checked and
                // only the predecessor typed gives 3, so the discussion is created; with only two
                // pieces the overlay appears instead.
                int infoCount = 0;
                infoCount += binding.chkAmountOfPrecipitation.isChecked() ? 1 : 0;
                infoCount += binding.chkAverageDailyTemperature.isChecked() ? 1 : 0;
                infoCount += binding.plantPredecessor.getText().length() > 0 ? 1 : 0;
                infoCount += binding.lastAgrotechnicalAction.getText().length() > 0 ? 1 : 0;
                if (infoCount < 3)
                    binding.needMoreInformation.setVisibility(View.VISIBLE);
                else
                    createDiscussion();
            }
        });
        binding.btnEditDiscussion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing only dismisses the overlay so the user can add more before pressing
                // create again.
                binding.needMoreInformation.setVisibility(View.GONE);
            }
        });
        binding.btnSendDiscussion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.needMoreInformation.setVisibility(View.GONE);
                // Sending from the overlay skips the count and creates the discussion with
                // whatever is filled in.
                createDiscussion();
            }
        });
        binding.needMoreInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.needMoreInformation.setVisibility(View.GONE);
            }
        });

        return binding.getRoot();
    }

    private void createDiscussion() {
        // The discussion object belongs to AddDiscussionActivity; this step only fills its fields
        // before handing control back.
        Discussion discussion = ((AddDiscussionActivity) getActivity()).getDiscussion();
        discussion.setNightTemperature(averageNightTemperature);
        discussion.setDaytimeTemperature(averageDayTemperature);
        discussion.setLastAgrotechnicalAction(binding.lastAgrotechnicalAction.getText().toString());
        discussion.setPlantPredecessor(binding.plantPredecessor.getText().toString());
        discussion.setRainfall(amountOfPrecipitation);

        // Fetches at most three public discussions whose creator is the current identity; only an
        // empty result and a count of exactly two change the path below.
        List<Discussion> existingDiscussions = new Select().from(Discussion.class).where(Discussion_Table.creatorId.eq(MainActivity.getIdentity(getActivity()))).and(Discussion_Table.isPublic.eq(true)).limit(3).queryList();
        // Identity 0 with no public discussions starts registration; exactly two starts the
        // additional-information screen; any other case, such as one or three existing, saves at
        // once through the activity.
        if (MainActivity.getIdentity(getActivity()) == 0 && existingDiscussions.isEmpty())
            startActivityForResult(new Intent(getActivity(), RegistrationActivity.class), REGISTER_REQUEST_CODE);
        else if (existingDiscussions.size() == 2)
            startActivityForResult(new Intent(getActivity(), FillAdditionalInformationActivity.class), FILL_INFORMATION_REQUEST_CODE);
        else
            ((AddDiscussionActivity) getActivity()).addDiscussion();
    }

    /**
     * Runs for any result. The creator id is refreshed from the current identity first, so an
     * identity set during registration reaches the discussion; the save happens only when either
     * screen returns RESULT_FIRST_USER, and any other result leaves the discussion unsaved on this
     * screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((AddDiscussionActivity) getActivity()).getDiscussion().setCreatorId(MainActivity.getIdentity(getActivity()));
        if ((requestCode == REGISTER_REQUEST_CODE || requestCode == FILL_INFORMATION_REQUEST_CODE) && resultCode == Activity.RESULT_FIRST_USER)
            ((AddDiscussionActivity) getActivity()).addDiscussion();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unboxes both fields, so both must be non-null. Integer division truncates toward zero: day
     * 12 and night 10 give 11, day -10 and night -5 give -15 / 2 = -7.
     */
    void calculateAverageDailyTemperature() {
        int averageDailyTemperature = (averageDayTemperature + averageNightTemperature) / 2;
        binding.tvAverageTemperature.setText(
                String.format(Locale.getDefault(), getString(R.string.format_string_temperature),
                        averageDailyTemperature));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Restores this step's title on the activity when the fragment is shown again after being
        // hidden.
        if (!hidden) ((AddDiscussionActivity) getActivity()).setTitle(getResources().getString(R.string.title_add_discussion2));
        super.onHiddenChanged(hidden);
    }
}
