/*
 * Connects layout resource ids and the tag strings found on inflated root views to the binding
 * classes that wrap those views. getDataBinder is given a layout id and a root view, checks the
 * view's tag against the tag strings known for that layout, and constructs the matching binding,
 * or throws when the tag is missing or unknown. getLayoutId works the other way, turning a tag
 * string back into its layout id, so a caller holding only a tagged view can find the id and then
 * ask for the binding. convertBrIdToString resolves binding-variable ids against a one-entry name
 * table. None of the methods keeps per-call state.
 */
package android.databinding;

import android.view.View;

import ua.valdeza.R;
import ua.valdeza.databinding.ActivityAddDiscussionBinding;
import ua.valdeza.databinding.ActivityDiscussionBinding;
import ua.valdeza.databinding.ActivityFillAdditionalInformationBinding;
import ua.valdeza.databinding.ActivityImageViewBindingImpl;
import ua.valdeza.databinding.ActivityImageViewBindingLandImpl;
import ua.valdeza.databinding.ActivityMainBinding;
import ua.valdeza.databinding.ActivityMapBinding;
import ua.valdeza.databinding.ActivityPrivacyPoliceBinding;
import ua.valdeza.databinding.ActivityRegistrationBinding;
import ua.valdeza.databinding.FragmentAllDiscussionsBinding;
import ua.valdeza.databinding.FragmentCreateDiscussion1BindingHdpiImpl;
import ua.valdeza.databinding.FragmentCreateDiscussion1BindingImpl;
import ua.valdeza.databinding.FragmentCreateDiscussion2Binding;
import ua.valdeza.databinding.FragmentFavouritesBinding;
import ua.valdeza.databinding.FragmentMapBinding;
import ua.valdeza.databinding.FragmentMyDiscussiosBinding;
import ua.valdeza.databinding.FragmentPostsBinding;
import ua.valdeza.databinding.FragmentShoppingCartBinding;
import ua.valdeza.databinding.FragmentThankyouPageBinding;
import ua.valdeza.databinding.LayoutAnswerBlockBinding;
import ua.valdeza.databinding.ProgressBarLayoutBinding;
import ua.valdeza.databinding.ToolbarBinding;

/**
 * Extends the library mapper; each override below answers one lookup, and the two directions
 * (layout id to binding, tag to layout id) must list the same tag strings or a round trip through
 * both will fail.
 */
class DataBinderMapperImpl extends DataBinderMapper {
  
  /**
   * Holds no fields, so one instance can serve any number of lookups.
   */
  public DataBinderMapperImpl() {
  }
 
  /**
   * Name table for binding-variable ids, indexed by the local id passed to convertBrIdToString; it
   * holds one entry, so 0 is the only valid index.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
      "_all"
    };
  }
  /**
   * Each case repeats the same pattern: read the root view's tag, reject null with a
   * RuntimeException, compare the tag by string equality against each known variant, and construct
   * that variant's binding; a non-null tag matching no variant raises IllegalArgumentException
   * naming the layout and the received tag. A layout id with no case skips the switch entirely and
   * yields null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
        case R.layout.activity_add_discussion: {
          // The tag is read as a plain Object and compared with String.equals, so a tag of any
          // non-String type never matches and ends in the IllegalArgumentException below rather
          // than a ClassCastException.
          final Object tag = view.getTag();
          // A missing tag is reported separately from a wrong one, so an untagged root fails with
          // a different exception type than a mistagged one.
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_add_discussion_0".equals(tag)) {
            return new ActivityAddDiscussionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_discussion is invalid. Received: " + tag);
        }
        case R.layout.activity_discussion: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_discussion_0".equals(tag)) {
            return new ActivityDiscussionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_discussion is invalid. Received: " + tag);
        }
        case R.layout.activity_fill_additional_information: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_fill_additional_information_0".equals(tag)) {
            return new ActivityFillAdditionalInformationBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_fill_additional_information is invalid. Received: " + tag);
        }
        // This layout has two tag variants, one for the default folder and one for the landscape
        // folder, and each maps to its own binding class; for example a root tagged
        // "layout-land/activity_image_view_0" gets the Land implementation.
        case R.layout.activity_image_view: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_image_view_0".equals(tag)) {
            return new ActivityImageViewBindingImpl(bindingComponent, view);
          }
          // Checked after the default tag, but since the strings differ the order has no effect on
          // which class is chosen.
          if ("layout-land/activity_image_view_0".equals(tag)) {
            return new ActivityImageViewBindingLandImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_image_view is invalid. Received: " + tag);
        }
        case R.layout.activity_main: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case R.layout.activity_map: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_map_0".equals(tag)) {
            return new ActivityMapBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_map is invalid. Received: " + tag);
        }
        case R.layout.activity_privacy_police: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_privacy_police_0".equals(tag)) {
            return new ActivityPrivacyPoliceBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_privacy_police is invalid. Received: " + tag);
        }
        case R.layout.activity_registration: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_registration_0".equals(tag)) {
            return new ActivityRegistrationBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_registration is invalid. Received: " + tag);
        }
        case R.layout.fragment_all_discussions: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_all_discussions_0".equals(tag)) {
            return new FragmentAllDiscussionsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_all_discussions is invalid. Received: " + tag);
        }
        // Here the hdpi-qualified tag is tested first and the default tag second; as with the
        // image-view case, a tag can match at most one string, so either order gives the same
        // result.
        case R.layout.fragment_create_discussion1: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout-hdpi/fragment_create_discussion1_0".equals(tag)) {
            return new FragmentCreateDiscussion1BindingHdpiImpl(bindingComponent, view);
          }
          if ("layout/fragment_create_discussion1_0".equals(tag)) {
            return new FragmentCreateDiscussion1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_create_discussion1 is invalid. Received: " + tag);
        }
        case R.layout.fragment_create_discussion2: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_create_discussion2_0".equals(tag)) {
            return new FragmentCreateDiscussion2Binding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_create_discussion2 is invalid. Received: " + tag);
        }
        case R.layout.fragment_favourites: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_favourites_0".equals(tag)) {
            return new FragmentFavouritesBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_favourites is invalid. Received: " + tag);
        }
        case R.layout.fragment_map: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_map_0".equals(tag)) {
            return new FragmentMapBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_map is invalid. Received: " + tag);
        }
        case R.layout.fragment_my_discussios: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_my_discussios_0".equals(tag)) {
            return new FragmentMyDiscussiosBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_discussios is invalid. Received: " + tag);
        }
        case R.layout.fragment_posts: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_posts_0".equals(tag)) {
            return new FragmentPostsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_posts is invalid. Received: " + tag);
        }
        case R.layout.fragment_shopping_cart: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_shopping_cart_0".equals(tag)) {
            return new FragmentShoppingCartBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_shopping_cart is invalid. Received: " + tag);
        }
        case R.layout.fragment_thankyou_page: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_thankyou_page_0".equals(tag)) {
            return new FragmentThankyouPageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_thankyou_page is invalid. Received: " + tag);
        }
        case R.layout.layout_answer_block: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/layout_answer_block_0".equals(tag)) {
            return new LayoutAnswerBlockBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_answer_block is invalid. Received: " + tag);
        }
        case R.layout.progress_bar_layout: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/progress_bar_layout_0".equals(tag)) {
            return new ProgressBarLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for progress_bar_layout is invalid. Received: " + tag);
        }
        case R.layout.toolbar: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/toolbar_0".equals(tag)) {
            return new ToolbarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
        }
    }
    // Reached only for layout ids without a case above; null tells the caller this mapper has no
    // binding for that layout.
    return null;
  }

  /**
   * Overload for a binding built from several root views at once; no layout id is handled here, so
   * it returns null for every input.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }
  /**
   * Reverse lookup from a root-view tag to its layout resource id, used so a caller can go from a
   * tagged view to getDataBinder.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag is answered with 0, the same value returned for an unrecognised tag, so callers
    // cannot tell the two cases apart from the result alone.
    if (tag == null) {
      return 0;
    }
    // Switching on a String matches by equals, so the tag must match exactly, including the folder
    // prefix and the trailing "_0".
    switch(tag) {
      case "layout/activity_privacy_police_0":
        return R.layout.activity_privacy_police;
      case "layout/activity_fill_additional_information_0":
        return R.layout.activity_fill_additional_information;
      case "layout/fragment_posts_0":
        return R.layout.fragment_posts;
      case "layout/activity_map_0":
        return R.layout.activity_map;
      case "layout/layout_answer_block_0":
        return R.layout.layout_answer_block;
      case "layout/activity_add_discussion_0":
        return R.layout.activity_add_discussion;
      // Both image-view tags return the same layout id; the round trip still picks the right class
      // because getDataBinder re-reads the tag, e.g. "layout-land/activity_image_view_0" gives
      // R.layout.activity_image_view, and that case then returns the Land implementation.
      case "layout-land/activity_image_view_0":
        return R.layout.activity_image_view;
      case "layout/fragment_map_0":
        return R.layout.fragment_map;
      case "layout/fragment_my_discussios_0":
        return R.layout.fragment_my_discussios;
      case "layout/activity_discussion_0":
        return R.layout.activity_discussion;
      case "layout/activity_image_view_0":
        return R.layout.activity_image_view;
      case "layout/progress_bar_layout_0":
        return R.layout.progress_bar_layout;
      case "layout/fragment_create_discussion1_0":
        return R.layout.fragment_create_discussion1;
      case "layout/fragment_create_discussion2_0":
        return R.layout.fragment_create_discussion2;
      case "layout/activity_main_0":
        return R.layout.activity_main;
      case "layout/fragment_favourites_0":
        return R.layout.fragment_favourites;
      case "layout/toolbar_0":
        return R.layout.toolbar;
      case "layout/activity_registration_0":
        return R.layout.activity_registration;
      // Same as the image-view pair: the hdpi and default tags share one layout id, and
      // getDataBinder uses the tag to choose between the Hdpi and default implementations.
      case "layout-hdpi/fragment_create_discussion1_0":
        return R.layout.fragment_create_discussion1;
      case "layout/fragment_all_discussions_0":
        return R.layout.fragment_all_discussions;
      case "layout/fragment_thankyou_page_0":
        return R.layout.fragment_thankyou_page;
      case "layout/fragment_shopping_cart_0":
        return R.layout.fragment_shopping_cart;
      // Any tag not listed, including one with an unknown folder prefix, drops out of the switch
      // to the 0 below.
      default:
        break;
    }
    return 0;
  }
  /**
   * Bounds-checks the id against the name table before indexing, so out-of-range ids give null
   * instead of an ArrayIndexOutOfBoundsException; with one entry, 0 yields "_all" while 1 or -1
   * yields null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Both ends are checked because the id is a signed int: a negative value would fail indexing
    // just as one past the end would.
    if (localId < 0 || localId >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[localId];
  }
}
