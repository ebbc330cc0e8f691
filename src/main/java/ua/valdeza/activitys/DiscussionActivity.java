/*
 * Displays one discussion (a grower's problem report with crop, weather figures, three photo slots
 * and a Facebook link) together with its comment thread, and lets the viewer reply, mark it
 * favourite and copy recommended products into a local order. onCreate reads the discussion from
 * the DBFlow cache, then requests it from the server by hash when a hash extra is present or by id
 * otherwise. The result is saved and passed to loadDiscussion, which fills the header, draws
 * cached comments through loadComments and asks for fresh ones through getComment. getComment
 * saves the server's comments and redraws through loadComments; a successful addComment, or an
 * EventBus MessageEvent for the same discussion, triggers it again. The lifecycle methods keep
 * MainActivity's static isDiscussionOpen and openDiscussionId in step with whether this screen is
 * in front.
 */
package ua.valdeza.activitys;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ua.valdeza.Constants;
import ua.valdeza.ValdeZaApplication;
import ua.valdeza.ImagePathBuilder;
import ua.valdeza.R;
import ua.valdeza.Toolbar;
import ua.valdeza.UrlValidator;
import ua.valdeza.databinding.ActivityDiscussionBinding;
import ua.valdeza.firebase.MessageEvent;
import ua.valdeza.models.Company;
import ua.valdeza.models.Company_Table;
import ua.valdeza.models.Culture;
import ua.valdeza.models.Discussion;
import ua.valdeza.models.DiscussionComment;
import ua.valdeza.models.DiscussionCommentProduct;
import ua.valdeza.models.DiscussionCommentProduct_Table;
import ua.valdeza.models.DiscussionComment_Table;
import ua.valdeza.models.DiscussionImage;
import ua.valdeza.models.Discussion_Table;
import ua.valdeza.models.Expert;
import ua.valdeza.models.Expert_Table;
import ua.valdeza.models.Order;
import ua.valdeza.models.OrderProduct;
import ua.valdeza.models.OrderProduct_Table;
import ua.valdeza.models.Problem;
import ua.valdeza.models.Product;
import ua.valdeza.models.Response;
import ua.valdeza.models.Vendor;
import ua.valdeza.models.Vendor_Table;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Every network call here is subscribed on a new thread and observed on the main thread, so each
 * Observer callback may touch views directly; each subscription is added to disposables.
 */
public class DiscussionActivity extends AppCompatActivity {
    /**
     * Data-binding object for activity_discussion, created first in onCreate; every view access
     * goes through it.
     */
    ActivityDiscussionBinding binding;

    /**
     * The discussion being shown: the cached row at first (null if it was never stored), then the
     * server copy once it arrives. Its creatorId decides which comments count as the author's and
     * whether reply boxes appear.
     */
    Discussion discussion;

    /**
     * Server id of the discussion, used by every request and local query; 0 when the intent
     * carries no id, and replaced by the server's id when the discussion is looked up by hash.
     */
    private long discussionId;

    /**
     * Drawable shown as the author's avatar, supplied by the caller; avatar1 when the extra is
     * absent.
     */
    private int avatarId;

    /**
     * The requests still under way when the activity is destroyed; they are cancelled then.
     */
    final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Formats the discussion id into the title string. It runs once in onCreate with the intent's
     * id and again from loadDiscussion, so after a hash lookup the title shows the id returned by
     * the server.
     */
    void setTitle(){
        setTitle(String.format(Locale.getDefault(), getResources().getString(R.string.title_discussion), discussionId));
    }

    /**
     * Wraps the base context with Calligraphy so that layouts inflated by this activity get its
     * font handling.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    /**
     * Puts the text into the shared toolbar layout and makes the toolbar's back control behave
     * like the system back button.
     */
    public void setTitle(String title) {
        Toolbar.setTitle(binding.toolbar.getRoot(), title, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    /**
     * Request code for the registration screen, opened when a user with no identity taps the
     * favourite icon.
     */
    private final int REGISTER_REQUEST_CODE = 10;

    /**
     * Hash extra; getStringExtra returns null when the intent has none, and onCreate then loads by
     * id instead.
     */
    private String discussionHash = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts Crashlytics crash reporting before the layout and data work below.
        Fabric.with(this, new Crashlytics());
        binding = DataBindingUtil.setContentView(this, R.layout.activity_discussion);

        Intent intent = getIntent();
        discussionId = intent.getLongExtra("discussionId", 0);
        discussionHash = intent.getStringExtra("discussionHash");
        avatarId = intent.getIntExtra("avatarId", R.drawable.avatar1);

        MainActivity.isDiscussionOpen = true;
        // This records the id from the intent. It is not updated when the hash lookup later
        // replaces discussionId, only on the next onResume.
        MainActivity.openDiscussionId = discussionId;

        binding.btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = discussion.getFacebookUrl();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                UrlValidator urlValidator = new UrlValidator();
                if (urlValidator.isValid(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        });

        // The title is set from the intent's id straight away, before any data has loaded.
        setTitle();

        // Cached copy from the local database, or null. It is not drawn here; loadDiscussion only
        // runs once the server answers or fails.
        discussion = new Select().from(Discussion.class)
                .where(Discussion_Table.discussionId.eq(discussionId))
                .querySingle();

        // A hash takes priority over the id extra. Both branches save the server copy and draw it
        // through loadDiscussion.
        if (discussionHash != null) {
            ValdeZaApplication.service
                    .getDiscussionByHash(discussionHash)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Discussion>() {
                        @Override
                        public void onSubscribe(Disposable d)
                        {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(Discussion value)
                        {
                            // The server's id replaces the intent's, so the comment requests,
                            // favourite toggle and order built later all use it.
                            discussionId = value.getDiscussionId();
                            discussion = value;
                            // Saved so that a later cache read by id finds this discussion.
                            discussion.save();
                            loadDiscussion();
                        }

                        @Override
                        public void onError(Throwable e)
                        {
                            new Response(e).showErrorMessage(DiscussionActivity.this);
                            // The cached copy, if any, is shown in place of the server's.
                            if (discussion != null) loadDiscussion();
                        }

                        @Override
                        public void onComplete()
                        {
                        }
                    });
        } else {
            // Without a hash the discussion is requested by the intent's id; on failure the cached
            // copy, if any, is drawn as in the hash branch.
            ValdeZaApplication.service
                    .getDiscussion(discussionId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Discussion>() {
                        @Override
                        public void onSubscribe(Disposable d)
                        {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(Discussion value)
                        {
                            discussion = value;
                            discussion.save();
                            loadDiscussion();
                        }

                        @Override
                        public void onError(Throwable e)
                        {
                            new Response(e).showErrorMessage(DiscussionActivity.this);
                            if (discussion != null) loadDiscussion();
                        }

                        @Override
                        public void onComplete()
                        {

                        }
                    });
        }
    }

    /**
     * Opens the full-screen viewer for one photo, passing its URL as the image_url extra.
     */
    void onImageClick(String url) {
        Intent intent = new Intent(DiscussionActivity.this, ImageViewActivity.class);
        intent.putExtra("image_url", url);
        startActivity(intent);
    }

    /**
     * Shows the filled or empty favourite icon to match the flag on the given discussion; called
     * on first draw and after each successful toggle.
     */
    void setDiscussionFavourite(Discussion discussion) {
        if (discussion.isFavorite()) binding.icFavourite.setBackgroundResource(R.drawable.ic_favorites_newsfeed_filled);
        else binding.icFavourite.setBackgroundResource(R.drawable.ic_favorites_newsfeed_empty);

    }

    //fetches the comments from the server, stores them locally and redraws them
    void getComment(){
        // Posted to the UI thread because onMessageEvent can call this from the thread that posted
        // the event, and the progress bar must be changed on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.progressLayout.progressBarLayout.setVisibility(View.VISIBLE);
                ValdeZaApplication.service.getCommentsInDiscussion(discussionId)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<DiscussionComment>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(List<DiscussionComment> comments) {
                                // The count is the size of the full list the server returned, so
                                // the badge and the returned result can include comments that
                                // loadComments leaves out as deleted or hidden.
                                discussion.setCommentsAmount(comments.size());
                                // The updated discussion is set as this activity's result, so a
                                // caller that started it for a result receives the new comment
                                // count.
                                Intent data = new Intent();
                                data.putExtra(Constants.KEY_DISCUSSION, discussion);
                                setResult(RESULT_OK, data);
                                updateCommentsBadge(comments);

                                for (DiscussionComment comment : comments) {
                                    // Each comment is tagged with this discussion's id before
                                    // saving, because loadComments selects rows by that column.
                                    comment.setDiscussionId(discussionId);
                                    comment.save();
                                }

                                // The thread is drawn from the database, not from the response, so
                                // filtering and ordering happen in one place.
                                loadComments();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The progress bar is hidden in onError or onComplete, not in
                                // onNext; on failure the comments already drawn stay on screen.
                                binding.progressLayout.progressBarLayout.setVisibility(View.GONE);
                                new Response(e).showErrorMessage(DiscussionActivity.this);
                            }


                            @Override
                            public void onComplete() {
                                binding.progressLayout.progressBarLayout.setVisibility(View.GONE);
                            }
                        });
            }
        });
    }

    /**
     * Shows the size of a comment list on the badge; the int overload below is also called
     * directly with the cached count.
     */
    private void updateCommentsBadge(List<DiscussionComment> comments)
    {
        updateCommentsBadge(comments.size());
    }


    private void updateCommentsBadge(int amount)
    {
        binding.newsfeedPostbarComments.setText(String.valueOf(amount));
    }


    /**
     * Rebuilds the thread from the local database: this discussion's comments that are neither
     * deleted nor hidden, grouped by parentId and oldest first within a group. Comments by the
     * discussion's creator use the user layout; all others use the expert layout with a company
     * label and product cards. When the viewer is the creator, a reply box follows each group,
     * bound to that group's parent id.
     */
    void loadComments() {
        List<DiscussionComment> comments = new Select().from(DiscussionComment.class)
                .where(DiscussionComment_Table.discussionId.eq(discussionId))
                .and(DiscussionComment_Table.isDeleted.eq(false))
                .and(DiscussionComment_Table.hidden.eq(false))
                .orderBy(DiscussionComment_Table.parentId, true) //ASC
                .orderBy(DiscussionComment_Table.createDateUNIX, true) //ASC
                .queryList();

        // With no stored comments the method returns before clearing the container, so any earlier
        // views stay and no reply box is added.
        if (comments.isEmpty()) return;

        //update ui
        binding.commentContainer.removeAllViews();
        // Reply boxes are offered only when the current user created the discussion.
        boolean showAnswer = MainActivity.getIdentity(this) == discussion.getCreatorId();
        // Parent id of the previous comment drawn; 0 means none has been drawn yet.
        long relatedId = 0;

        for (DiscussionComment comment : comments) {
            final View view;

            // A comment by the discussion's creator is drawn as the user's own message, with the
            // first letter of the name as its avatar.
            if (comment.getCreatorId() == discussion.getCreatorId()) {
                view = LayoutInflater.from(DiscussionActivity.this).inflate(R.layout.user_answer_item, binding.commentContainer, false);
                String authorName = discussion.getCreatorName();
                TextView avatar = (TextView) view.findViewById(R.id.user_avatar);
                avatar.setText(String.valueOf(authorName.charAt(0)));
                TextView author = (TextView) view.findViewById(R.id.author);
                author.setText(authorName);
            } else {
                view = LayoutInflater.from(DiscussionActivity.this).inflate(R.layout.expert_advice_item, binding.commentContainer, false);
                //clear prep container
                ((LinearLayout) view.findViewById(R.id.preparat_container)).removeAllViews();

                // The expert's company is resolved from the cache first; the server is asked only
                // when no Expert row exists.
                Expert expert = new Select().from(Expert.class)
                        .where(Expert_Table.id.eq(comment.getCreatorId()))
                        .querySingle();

                if (expert != null) {
                    Company company = new Select().from(Company.class).where(Company_Table.companyId.eq(expert.getCompanyId())).querySingle();
                    if (company != null) {
                        TextView author = (TextView) view.findViewById(R.id.author);
                        // Shows the company name inside the expert label format; the bare name
                        // replaces it when the company has no logo URL.
                        author.setText(String.format(Locale.getDefault(), getResources().getString(R.string.label_expert_of_company), company.getName()));

                        if (!company.getLogoUrl().isEmpty()) {
                            Picasso.with(this)
                                    .setLoggingEnabled(true);

                        } else {
                            author.setText(company.getName());
                        }
                    }
                } else {
                    // The company is fetched for this expert and saved, and an Expert row linking
                    // the expert id to it is stored, so the next redraw finds it in the cache
                    // without a request. The author label of the view captured here is filled in
                    // when the answer arrives.
                    ValdeZaApplication.service.getCompanyByExpert(comment.getCreatorId())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Company>() {
                                @Override
                                public void onSubscribe(Disposable d)
                                {
                                    disposables.add(d);
                                }

                                @Override
                                public void onNext(Company value)
                                {
                                    value.save();

                                    Expert expert = new Expert();
                                    expert.setCompanyId(value.getCompanyId());
                                    expert.setId(comment.getCreatorId());
                                    expert.save();

                                    TextView author = (TextView) view.findViewById(R.id.author);
                                    author.setText(String.format(Locale.getDefault(), getResources().getString(R.string.label_expert_of_company), value.getName()));

                                    if (value.getLogoUrl().isEmpty()) {
                                        author.setText(value.getName());
                                    }
                                }

                                @Override
                                public void onError(Throwable e)
                                {
                                    new Response(e).showErrorMessage(DiscussionActivity.this);
                                }

                                @Override
                                public void onComplete()
                                {

                                }
                            });
                }
            }

            Calendar calendar = Calendar.getInstance();
            // createDateUNIX is read as milliseconds; the text is relative to now with a
            // resolution of whole days.
            calendar.setTimeInMillis(comment.getCreateDateUNIX());
            TextView dateTime = (TextView) view.findViewById(R.id.date_time);
            dateTime.setText(DateUtils.getRelativeTimeSpanString(calendar.getTimeInMillis(), Calendar.getInstance().getTimeInMillis(), DateUtils.DAY_IN_MILLIS));

            TextView commentView = (TextView) view.findViewById(R.id.comment);
            commentView.setText(comment.getMessage());

            // A change of parent id means the previous group has ended, so its reply box goes in
            // before this comment. Example: parent ids 5, 5, 8 give comment, comment, box for 5,
            // comment, and the block after the loop then adds a box for 8.
            if (relatedId != 0 && relatedId != comment.getParentId() && showAnswer) {
                View answerView = LayoutInflater.from(DiscussionActivity.this).inflate(R.layout.layout_answer_block, binding.commentContainer, false);
                answerView.findViewById(R.id.send_button).setBackgroundResource(R.drawable.ic_my_request_send_post);
                final EditText editText = (EditText) answerView.findViewById(R.id.text_message);
                // The EditText's view id carries the parent id; addComment reads it back as the
                // new comment's parentId.
                editText.setId((int) relatedId);
                answerView.findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addComment(editText);
                    }
                });
                binding.commentContainer.addView(answerView);
            }

            // Remembered for the group check on the next comment and for the final reply box.
            relatedId = comment.getParentId();
            List<Product> products = comment.getProducts();

            // Product cards are drawn only for comments by someone other than the discussion
            // creator, and any such card makes the add-to-list button visible.
            if (products.size() != 0 && comment.getCreatorId() != discussion.getCreatorId()) {
                for (final Product product : products) {
                    View prepView;
                    binding.addToCart.setVisibility(View.VISIBLE);

                    // The category id picks the card: 1 the seeds layout with nothing filled in, 2
                    // the preparat layout with name, active substance, form and vendor logo, 3 the
                    // micro-fertiliser layout with name and logo, and any other id the preparat
                    // layout with name and logo only.
                    switch ((int) product.getCategoryId()) {
                        case 1:
                            // Cards are inflated without a parent, so the root's layout attributes
                            // are not applied; the container's defaults apply when addView runs.
                            prepView = LayoutInflater.from(DiscussionActivity.this).inflate(R.layout.seeds_item, null, false);

                            break;
                        case 2:
                            prepView = LayoutInflater.from(DiscussionActivity.this).inflate(R.layout.preparat_item, null, false);
                            TextView textView = (TextView) prepView.findViewById(R.id.product_name);
                            textView.setText(product.getName());
                            textView = (TextView) prepView.findViewById(R.id.active_substance);
                            textView.setText(product.getActiveSubstance());
                            textView = (TextView) prepView.findViewById(R.id.preparative_form);
                            textView.setText(product.getPreparativeForm());
                            // The vendor logo is loaded only when the vendor is cached and has a
                            // non-empty URL; otherwise the layout's own image stays.
                            final Vendor vendor = new Select().from(Vendor.class).where(Vendor_Table.vendorId.eq(product.getVendorId())).querySingle();
                            if (vendor != null && !vendor.getUrl().isEmpty()) {
                                Picasso.with(DiscussionActivity.this)
                                        .load(vendor.getUrl())
                                        .fit()
                                        .centerCrop()
                                        .into((ImageView) prepView.findViewById(R.id.logo));
                            }

                            // Tapping the card opens the product's page in a browser when it has a
                            // URL; with an empty URL the tap does nothing.
                            prepView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String url = product.getUrl();
                                    if (!url.isEmpty()) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(intent);
                                    }
                                }
                            });
                            break;
                        case 3:
                            prepView = LayoutInflater.from(DiscussionActivity.this).inflate(R.layout.micro_fertilizer_item, null, false);
                            TextView productName = (TextView) prepView.findViewById(R.id.product_name);
                            productName.setText(product.getName());
                            final Vendor fertilizerVendor = new Select().from(Vendor.class).where(Vendor_Table.vendorId.eq(product.getVendorId())).querySingle();
                            if (fertilizerVendor != null && !fertilizerVendor.getUrl().isEmpty()) {
                                Picasso.with(DiscussionActivity.this)
                                        .load(fertilizerVendor.getUrl())
                                        .fit()
                                        .centerCrop()
                                        .into((ImageView) prepView.findViewById(R.id.logo));
                            }

                            prepView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String url = product.getUrl();
                                    if (!url.isEmpty()) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(intent);
                                    }
                                }
                            });
                            break;
                        default:
                            prepView = LayoutInflater.from(DiscussionActivity.this).inflate(R.layout.preparat_item, null, false);
                            TextView name = (TextView) prepView.findViewById(R.id.product_name);
                            name.setText(product.getName());
                            final Vendor otherVendor = new Select().from(Vendor.class).where(Vendor_Table.vendorId.eq(product.getVendorId())).querySingle();
                            if (otherVendor != null && !otherVendor.getUrl().isEmpty()) {
                                Picasso.with(DiscussionActivity.this)
                                        .load(otherVendor.getUrl())
                                        .fit()
                                        .centerCrop()
                                        .into((ImageView) prepView.findViewById(R.id.logo));
                            }

                            prepView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String url = product.getUrl();
                                    if (!url.isEmpty()) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(intent);
                                    }
                                }
                            });
                            break;
                    }

                    // Cards go into this comment's own product container, which was emptied right
                    // after inflation.
                    final LinearLayout container = (LinearLayout) view.findViewById(R.id.preparat_container);
                    container.addView(prepView);
                }
            }

            // The comment view is added after any reply box inserted for the previous group, which
            // keeps each box between groups.
            binding.commentContainer.addView(view);
        }

        //add the last answer block
        if (showAnswer) {
            View answerView = LayoutInflater.from(DiscussionActivity.this).inflate(R.layout.layout_answer_block, binding.commentContainer, false);
            answerView.findViewById(R.id.send_button).setBackgroundResource(R.drawable.ic_my_request_send_post);
            final EditText editText = (EditText) answerView.findViewById(R.id.text_message);
            // Bound to the parent id of the last comment drawn, so a reply sent from here joins
            // the final group.
            editText.setId((int) relatedId);
            answerView.findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addComment(editText);
                }
            });
            binding.commentContainer.addView(answerView);
        }
    }

    /**
     * Posts the text of a reply box as a new comment whose parent is the box's view id and whose
     * creator is the current identity. On success the box is emptied and getComment reloads the
     * thread, which also rebuilds the reply boxes; on failure the text stays so it can be sent
     * again.
     */
    void addComment(final EditText questionView){
        DiscussionComment comment = new DiscussionComment();
        comment.setParentId(questionView.getId());
        comment.setCreatorId(MainActivity.getIdentity(DiscussionActivity.this));
        comment.setMessage(questionView.getText().toString());

        // Shown until onNext or onError, each of which hides it.
        binding.progressLayout.progressBarLayout.setVisibility(View.VISIBLE);
        ValdeZaApplication.service.addComment(discussionId, comment)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiscussionComment>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(DiscussionComment comment) {
                        Log.e("ZAZ", "comment added");
                        binding.progressLayout.progressBarLayout.setVisibility(View.GONE);
                        questionView.setText("");
                        // The new comment is not inserted locally; it appears once the full list
                        // comes back and is saved.
                        getComment();
                    }

                    @Override
                    public void onError(Throwable e) {
                        new Response(e).showErrorMessage(DiscussionActivity.this);
                        binding.progressLayout.progressBarLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered for the visible span only, so MessageEvents are handled between onStart and
        // onStop; the pairing keeps the subscriber from being registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        MainActivity.isDiscussionOpen = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again when the screen comes back, e.g. from the image viewer.
        MainActivity.isDiscussionOpen = true;
        MainActivity.openDiscussionId = discussionId;
    }

    @Override
    protected void onPause() {
        // Cleared here and in onStop; onCreate and onResume set it to true.
        MainActivity.isDiscussionOpen = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy, so no Observer callback in this class runs against the
        // views of the destroyed activity.
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * A matching event refetches the whole comment list rather than adding a single comment.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Events for other discussions are ignored, and so are events that come before the
        // discussion itself: loading it fetches the comments anyway.
        if (event.getDiscussionId() == discussionId && discussion != null) {
            getComment();
        }
    }


    /**
     * Copies the products recommended in this discussion's comments into a local Order that reuses
     * the discussion id as its order id. OrderProduct rows already stored under that id are
     * deleted first, and each product carries only its id. With no stored products an order with
     * an empty list is still saved and the toast is shown.
     */
    void addToMyList() {
        List<DiscussionCommentProduct> products = new Select().from(DiscussionCommentProduct.class)
                .where(DiscussionCommentProduct_Table.discussionId.eq(discussionId))
                .queryList();

        Order order = new Order();
        order.setOrderId(discussionId);
        order.setDiscussionId(discussionId);

        // Clears this order's stored product rows before the new list is saved, so a second tap
        // starts from an empty set for this order.
        new Delete().from(OrderProduct.class)
                .where(OrderProduct_Table.orderId.eq(discussionId))
                .query();

        List<Product> productDTO = new ArrayList<>();

        for (DiscussionCommentProduct product : products) {
            Product pr = new Product();
            pr.setProductId(product.getProductId());
            productDTO.add(pr);
        }

        // The order is attributed to the current identity, which is 0 when nobody is registered.
        order.setCreatorId(MainActivity.getIdentity(DiscussionActivity.this));
        order.setProductDTOS(productDTO);
        order.save();
        Toast.makeText(this, getResources().getString(R.string.label_added_to_my_list), Toast.LENGTH_SHORT).show();
    }


    /**
     * Fills every header view from the discussion field and wires its click handlers, then shows
     * the cached comment count and comments and requests fresh ones. It runs after each server
     * answer or, on failure, with the cached copy, so discussion is set whenever it runs; running
     * it again replaces the texts and listeners.
     */
    void loadDiscussion() {
        setTitle();
        String facebookUrl = discussion.getFacebookUrl();
        // The Facebook button is hidden when the link is null or empty.
        if (facebookUrl != null && !facebookUrl.isEmpty()) {
            binding.btnFacebook.setVisibility(View.VISIBLE);
        } else {
            binding.btnFacebook.setVisibility(View.GONE);
        }
        binding.avatar.setImageResource(avatarId);
        binding.userName.setText(discussion.getCreatorName());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(discussion.getCreateDateUNIX());
        binding.dateTime.setText(
                DateUtils.getRelativeTimeSpanString(calendar.getTimeInMillis(),
                        Calendar.getInstance().getTimeInMillis(), DateUtils.DAY_IN_MILLIS));

        setDiscussionFavourite(discussion);
        binding.icFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final long villagerId = MainActivity.getIdentity(DiscussionActivity.this);
                // An identity of 0 means no registered user, so registration opens instead of the
                // request.
                if (villagerId == 0) {
                    startActivityForResult(new Intent(DiscussionActivity.this, RegistrationActivity.class), REGISTER_REQUEST_CODE);
                } else {
                    binding.progressLayout.progressBarLayout.setVisibility(View.VISIBLE);
                    // The server is asked for the opposite of the current flag; the local flag is
                    // flipped only after a successful answer.
                    ValdeZaApplication.service
                            .changeDiscussionFavoritsForVillager(discussionId, villagerId, !discussion.isFavorite())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<retrofit2.Response<Void>>()
                            {
                                @Override
                                public void onSubscribe(Disposable d)
                                {
                                    disposables.add(d);
                                }

                                @Override
                                public void onNext(retrofit2.Response<Void> value)
                                {
                                    // An HTTP error status arrives here as a response, not
                                    // through onError.
                                    if (!value.isSuccessful()) {
                                        onError(new HttpException(value));
                                        // Returning here leaves the flag, the cache and the icon
                                        // unchanged after an HTTP error status.
                                        return;
                                    }
                                    binding.progressLayout.progressBarLayout.setVisibility(View.GONE);
                                    // Flipped, saved and set as the result so the caller sees the
                                    // new state, then the icon is redrawn.
                                    discussion.setFavorite(!discussion.isFavorite());
                                    discussion.save();

                                    Intent data = new Intent();
                                    data.putExtra(Constants.KEY_DISCUSSION, discussion);
                                    setResult(RESULT_OK, data);

                                    setDiscussionFavourite(discussion);
                                }

                                @Override
                                public void onError(Throwable e)
                                {
                                    binding.progressLayout.progressBarLayout.setVisibility(View.GONE);
                                    new Response(e).showErrorMessage(DiscussionActivity.this);
                                }

                                @Override
                                public void onComplete()
                                {

                                }
                            });
                }
            }
        });
        binding.descriptionOfProblem.setText(discussion.getDescription());
        binding.location.setText(discussion.getAddress());
        // Culture and problem are optional; their labels keep the layout's text when missing.
        Culture culture = discussion.getCulture();
        if (culture != null) binding.culture.setText(culture.getName());
        Problem problem = discussion.getProblem();
        if (problem != null) binding.typeOfProblem.setText(problem.getName());
        binding.previousPlant.setText(discussion.getPlantPredecessor());
        binding.lastAction.setText(discussion.getLastAgrotechnicalAction());
        // The daily average is the integer mean of the whole-number day and night values,
        // truncated toward zero: 15 and 8 give 11, and -3 and 0 give -1. A dash is shown unless
        // both are present.
        if (discussion.getDaytimeTemperature() != null && discussion.getNightTemperature() != null) {
            binding.averageDailyTemperature.setText(String.format(Locale.getDefault(), getResources().getString(R.string.format_string_temperature), (discussion.getDaytimeTemperature().intValue() + discussion.getNightTemperature().intValue()) / 2));
        } else {
            binding.averageDailyTemperature.setText("-");
        }

        // Day, night and rainfall each show a dash when absent.
        if (discussion.getDaytimeTemperature() != null) {
            binding.averageDayTemperature.setText(String.format(Locale.getDefault(), getResources().getString(R.string.format_string_temperature), discussion.getDaytimeTemperature()));
        } else {
            binding.averageDayTemperature.setText("-");
        }

        if (discussion.getNightTemperature() != null) {
            binding.averageNightTemperature.setText(String.format(Locale.getDefault(), getResources().getString(R.string.format_string_temperature), discussion.getNightTemperature()));
        } else {
            binding.averageNightTemperature.setText("-");
        }

        if (discussion.getRainfall() != null) {
            binding.amountOfPrecipitation.setText(String.format(Locale.getDefault(), getResources().getString(R.string.format_string_precipitation), discussion.getRainfall()));
        } else {
            binding.amountOfPrecipitation.setText("-");
        }

        // Each of the three photo slots gets a URL from ImagePathBuilder for its position; a
        // failed load shows the placeholder.
        final String url1 = ImagePathBuilder.getImage(DiscussionActivity.this, discussion.getDiscussionId(), DiscussionImage.imagePosition.FIRST, DiscussionImage.imageType.RECTANGLE);
        Picasso.with(DiscussionActivity.this)
                .load(url1)
                .error(R.drawable.image_placeholder)
                .into(binding.img1);

        binding.img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(url1);
            }
        });

        final String url2 = ImagePathBuilder.getImage(DiscussionActivity.this, discussion.getDiscussionId(), DiscussionImage.imagePosition.SECOND, DiscussionImage.imageType.RECTANGLE);
        Picasso.with(DiscussionActivity.this)
                .load(url2)
                .error(R.drawable.image_placeholder)
                .into(binding.img2);

        binding.img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second and third photos open full screen only when the discussion expects at
                // least two or three images; the first always opens.
                if (discussion.getExpectedImageAmount() > 1) {
                    onImageClick(url2);
                }
            }
        });

        final String url3 = ImagePathBuilder.getImage(DiscussionActivity.this, discussion.getDiscussionId(), DiscussionImage.imagePosition.THIRD, DiscussionImage.imageType.RECTANGLE);
        Picasso.with(DiscussionActivity.this)
                .load(url3)
                .error(R.drawable.image_placeholder)
                .into(binding.img3);

        binding.img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (discussion.getExpectedImageAmount() > 2) {
                    onImageClick(url3);
                }
            }
        });

        binding.addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToMyList();
            }
        });

        // The cached count shows at once; getComment replaces it with the server's count.
        updateCommentsBadge(discussion.getCommentsAmount());

        // Cached comments are drawn first so the thread appears before the request finishes.
        loadComments();

        getComment();
    }
}
