/*
 * Checks model behaviour under Robolectric, so android.os.Parcel and the DBFlow queries run for
 * real. discussionParcelKeepsEveryField sends a Discussion through roundTrip and compares every
 * field at once with assertSameFields. The save tests write rows with save() and read them back
 * through comment(), order() and the generated _Table columns. Sorting in ids() and names() makes
 * the assertions independent of the order in which link rows come back.
 */
package ua.valdeza.models;

import android.os.Parcel;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The model rules the screens rest on: the parcel, the product links written by save(), Boolean filters. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void discussionParcelKeepsEveryField() {
        // Every field gets a value other than its default, so a field that writeToParcel skips, or
        // that CREATOR reads in another order, shows up as a JSON difference.
        Discussion d = new Discussion();
        d.setDiscussionId(17);
        d.setDescription("Листя жовтіє");
        d.setLastAgrotechnicalAction("Полив");
        d.setPlantPredecessor("Соя");
        d.setRainfall(12);
        d.setCultureId(3);
        d.setProblemId(7);
        d.setCreatorId(5);
        d.setCreatorName("Петро");
        // The value is above the int range (2^31 is about 2.1e9), so it survives only if it is
        // written and read as a long.
        d.setCreateDateUNIX(1500000000123L);
        d.setLocalityTypeId(2);
        d.setPublic(true);
        d.setDeleted(true);
        d.setCommentsAmount(4);
        d.setLatitude(50.45);
        d.setLongitude(30.52);
        d.setExpectedImageAmount(3);
        d.setDaytimeTemperature(21);
        // A negative value checks that the sign survives the round trip.
        d.setNightTemperature(-3);
        d.setAddress("Київ");
        d.setIconUrl("http://host/17/FIRST-17-ICON.jpg");
        d.setFavorite(true);
        d.setPromo(true);
        d.setFacebookUrl("http://host/pages/discussion/17");
        assertSameFields(d, roundTrip(d));

        // the nullable Integers one by one, and null strings
        d.setRainfall(null);
        // The nullable Integers are set to null one at a time, and the previous one is set back to
        // 0. Each null marker is therefore read with its neighbours present, which a wrong read
        // order would break.
        d.setDescription(null);
        d.setFacebookUrl(null);
        assertSameFields(d, roundTrip(d));
        d.setRainfall(0);
        d.setDaytimeTemperature(null);
        assertSameFields(d, roundTrip(d));
        d.setDaytimeTemperature(0);
        d.setNightTemperature(null);
        Discussion copy = roundTrip(d);
        assertSameFields(d, copy);
        // The explicit check shows that null came back rather than 0.
        assertEquals(null, copy.getNightTemperature());
    }

    @Test
    public void commentSaveWritesProductLinksAndThreadParent() {
        DiscussionComment comment = new DiscussionComment();
        comment.setCommentId(42);
        comment.setDiscussionId(9);
        comment.setCreatorId(11);
        comment.setMessage("Обробіть інсектицидом");
        comment.setProducts(new ArrayList<>(Arrays.asList(product(5, "Інсектицид Щит"), product(7, "Бор-Актив"))));
        comment.save();
        comment.save();

        DiscussionComment stored = comment(42);
        assertEquals(42, stored.getParentId());   // a thread's first comment is its own parent
        assertEquals(Arrays.asList(5L, 7L), ids(stored.getProducts()));
        assertEquals(Arrays.asList("Інсектицид Щит", "Бор-Актив"), names(stored.getProducts()));
        List<DiscussionCommentProduct> links = new Select().from(DiscussionCommentProduct.class)
                .where(DiscussionCommentProduct_Table.commentId.eq(42L)).queryList();
        assertEquals(2, links.size());
        // The link row carries the comment's discussionId (9), copied over by save.
        assertEquals(9, links.get(0).getDiscussionId());

        // saved again without products (as read back), the links stay; a reply keeps its parent
        stored.setMessage("змінено");
        stored.save();
        // A save whose product list is the one read back must not delete the stored links.
        assertEquals(2, comment(42).getProducts().size());
        DiscussionComment reply = new DiscussionComment();
        reply.setCommentId(43);
        reply.setParentId(42);
        reply.save();
        assertEquals(42, comment(43).getParentId());
        // A comment with no products still gives an empty list, not null, because size() is called
        // on it.
        assertEquals(0, comment(43).getProducts().size());
    }

    @Test
    public void orderSaveReplacesItsProductLinks() {
        Product seeds = product(1, "Кукурудза Степова 250");
        Product herbicide = product(3, "Гербіцид Чисте Поле");
        // Unlike the comment test, these products are stored as rows before the order refers to
        // them.
        seeds.save();
        herbicide.save();
        Order order = new Order();
        order.setOrderId(7);
        order.setDiscussionId(1);
        order.setProductDTOS(Arrays.asList(seeds, herbicide));
        order.save();
        order.save();
        assertEquals(Arrays.asList(1L, 3L), ids(order(7).getProductDTOS()));
        assertEquals(2, new Select().from(OrderProduct.class).where(OrderProduct_Table.orderId.eq(7L)).queryList().size());

        order.setProductDTOS(Arrays.asList(herbicide));
        // Saving with a shorter list replaces the links: the link to product 1 is removed and only
        // 3 remains.
        order.save();
        assertEquals(Arrays.asList(3L), ids(order(7).getProductDTOS()));
        order(7).save();   // read back (no list): the links stay
        assertEquals(Arrays.asList(3L), ids(order(7).getProductDTOS()));
    }

    @Test
    public void booleanFiltersMatchStoredRows() {
        // Comment 1 is plain, 2 is hidden and 3 is deleted, so each Boolean condition excludes
        // exactly one row.
        for (int id = 1; id <= 3; id++) {
            DiscussionComment c = new DiscussionComment();
            c.setCommentId(id);
            c.setDiscussionId(1);
            c.setHidden(id == 2);
            c.setDeleted(id == 3);
            c.save();
        }
        // the filter of DiscussionActivity.loadComments
        List<DiscussionComment> shown = new Select().from(DiscussionComment.class)
                .where(DiscussionComment_Table.discussionId.eq(1L))
                .and(DiscussionComment_Table.isDeleted.eq(false))
                .and(DiscussionComment_Table.hidden.eq(false))
                .queryList();
        assertEquals(1, shown.size());
        // Only comment 1 passes, which shows that stored false values match eq(false).
        assertEquals(1, shown.get(0).getCommentId());

        for (int id = 1; id <= 2; id++) {
            Discussion d = new Discussion();
            d.setDiscussionId(id);
            d.setCreatorId(5);
            // Both discussions share creator 5; only the public flag tells them apart.
            d.setPublic(id == 1);
            d.save();
        }
        // the filter of MyDiscussionsFragment
        List<Discussion> mine = new Select().from(Discussion.class)
                .where(Discussion_Table.creatorId.eq(5L))
                .and(Discussion_Table.isPublic.eq(true))
                .queryList();
        assertEquals(1, mine.size());
        assertEquals(1, mine.get(0).getDiscussionId());
        // The private discussion 2 is found through eq(false), so the filter matches false as well
        // as true.
        assertEquals(2, new Select().from(Discussion.class).where(Discussion_Table.isPublic.eq(false))
                .querySingle().getDiscussionId());
    }

    static Discussion roundTrip(Discussion d) {
        Parcel parcel = Parcel.obtain();
        d.writeToParcel(parcel, 0);
        // The position is rewound to 0 after writing; without this, createFromParcel would start
        // reading at the end of the data.
        parcel.setDataPosition(0);
        Discussion copy = Discussion.CREATOR.createFromParcel(parcel);
        assertEquals(0, parcel.dataAvail());   // everything written was read
        parcel.recycle();
        return copy;
    }

    static void assertSameFields(Discussion expected, Discussion actual) {
        Gson gson = new Gson();
        // Gson serialises every field by reflection, so one string comparison covers all fields
        // without naming each getter. Null fields are left out on both sides.
        assertEquals(gson.toJson(expected), gson.toJson(actual));
    }

    static Product product(long id, String name) {
        Product p = new Product();
        p.setProductId(id);
        p.setName(name);
        // The category is fixed at 2 and is never asserted.
        p.setCategoryId(2);
        return p;
    }

    static List<Long> ids(List<Product> products) {
        List<Long> ids = new ArrayList<>();
        for (Product p : products) ids.add(p.getProductId());
        Collections.sort(ids);
        return ids;
    }

    static List<String> names(List<Product> products) {
        List<String> names = new ArrayList<>();
        for (Product p : products) names.add(p.getName());
        Collections.sort(names);
        return names;
    }

    static DiscussionComment comment(long id) {
        // Used to read a row back after save(), so the assertions see what was stored, not the
        // object in memory.
        return new Select().from(DiscussionComment.class).where(DiscussionComment_Table.commentId.eq(id)).querySingle();
    }

    static Order order(long id) {
        return new Select().from(Order.class).where(Order_Table.orderId.eq(id)).querySingle();
    }
}
