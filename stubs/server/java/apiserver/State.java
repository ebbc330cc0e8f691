// Stand-in for the app's API server, written for running and testing the app on this machine.
// This file holds the server's in-memory state (seeded from /apiserver/seed.json on the class
// path), the JSON shapes it exchanges (field names as in the app's model classes) and the rules
// each call applies. ApiServer maps the HTTP calls onto the methods here.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class State {

    // ---- JSON shapes. Plain fields are sent and read; transient ones stay on the server (the
    // seed reader includes them, the wire Gson skips them). ----

    static final class LocalityTypes { long localityTypeId; String type; }

    static final class Culture { long cultureId; String name; transient long localityTypeId; }

    static final class Problem {
        long problemId; long localityTypeId; long ordering; String name; String color;
        transient List<Long> localityTypeIds;
    }

    static final class Vendor { long vendorId; String vendorName; String url; }

    static final class Category { long categoryId; String name; }

    static final class Product {
        long productId; long vendorId; long categoryId;
        String description; String name; String activeSubstance; String preparativeForm; String url;
    }

    static final class Company { long companyId; String logoUrl; String name; }

    static final class Expert { long id; String name; long companyId; }

    static final class Region { int regionId; String region; }

    static final class Settings { String url; }

    static final class User {
        long villagerId; String email; String name; String surname; String phoneNumber; String token;
        transient String company; transient String position;
    }

    static final class Discussion {
        long discussionId;
        String description; String lastAgrotechnicalAction; String plantPredecessor;
        Integer rainfall;
        long cultureId; long problemId; long creatorId;
        String creatorName;
        long createDateUNIX;          // epoch milliseconds: the app feeds it to setTimeInMillis
        long localityTypeId;
        @SerializedName("public") boolean isPublic;
        boolean deleted;
        int commentsAmount;
        double latitude; double longitude;
        long expectedImageAmount;
        Integer daytimeTemperature; Integer nightTemperature;
        String address; String iconUrl;
        boolean favorite; boolean promo;
        String facebookUrl;
        String hash;                  // not a field of the app's model (Gson ignores it there)
        transient double hoursAgo;    // seed only
    }

    static final class DiscussionComment {
        long commentId; long discussionId; long createDateUNIX; long parentId;
        String message; boolean hidden; boolean isDeleted; long creatorId;
        List<Product> productDTOS = new ArrayList<Product>();
        transient double hoursAgo;    // seed only
    }

    static final class DiscussionImage {
        long imageId; long discussionId; String position; String type; String imageUrl;
    }

    static final class Order {
        long orderId; long discussionId; int regionId; List<Product> productDTOS; boolean sent; long creatorId;
    }

    static final class Favorite { long userId; long discussionId; }

    static final class Seed {
        List<LocalityTypes> localityTypes; List<Culture> cultures; List<Problem> problems;
        List<Vendor> vendors; List<Category> categories; List<Product> products;
        List<Company> companies; List<Expert> experts; List<Region> regions; List<User> users;
        List<Discussion> discussions; List<DiscussionComment> comments; List<Favorite> favorites;
    }

    /** An answer other than 2xx; its message becomes the plain-text body the app shows. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        ApiError(int status, String message) { super(message); this.status = status; }
    }

    static ApiError notFound(String what) { return new ApiError(404, what + " not found"); }

    static ApiError bad(String message) { return new ApiError(400, message); }

    static final class Stored { final byte[] bytes; final String contentType;
        Stored(byte[] bytes, String contentType) { this.bytes = bytes; this.contentType = contentType; } }

    static final String[] POSITIONS = {"FIRST", "SECOND", "THIRD"};
    static final String[] TYPES = {"FULL_FORMAT", "RECTANGLE", "ICON"};
    private static final Pattern IMAGE_FILE =
            Pattern.compile("(FIRST|SECOND|THIRD)-(\\d+)-(FULL_FORMAT|RECTANGLE|ICON)\\.jpg");
    private static final long HOUR = 3600000L;

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final String baseUrl;
    final String imageHost;

    private final Map<Long, LocalityTypes> localityTypes = new LinkedHashMap<Long, LocalityTypes>();
    private final Map<Long, Culture> cultures = new LinkedHashMap<Long, Culture>();
    private final Map<Long, Problem> problems = new LinkedHashMap<Long, Problem>();
    private final Map<Long, Vendor> vendors = new LinkedHashMap<Long, Vendor>();
    private final Map<Long, Category> categories = new LinkedHashMap<Long, Category>();
    private final Map<Long, Product> products = new LinkedHashMap<Long, Product>();
    private final Map<Long, Company> companies = new LinkedHashMap<Long, Company>();
    private final Map<Long, Expert> experts = new LinkedHashMap<Long, Expert>();
    private final Map<Integer, Region> regions = new LinkedHashMap<Integer, Region>();
    private final Map<Long, User> users = new LinkedHashMap<Long, User>();
    private final Map<Long, Discussion> discussions = new LinkedHashMap<Long, Discussion>();
    private final Map<Long, DiscussionComment> comments = new LinkedHashMap<Long, DiscussionComment>();
    private final List<Order> orders = new ArrayList<Order>();
    private final Map<Long, Set<Long>> favourites = new HashMap<Long, Set<Long>>();
    private final Map<String, Stored> images = new HashMap<String, Stored>();   // "id/POSITION"
    private final Map<String, byte[]> logos = new HashMap<String, byte[]>();
    private final Map<String, Long> seedPictures = new HashMap<String, Long>();   // "id/POSITION" -> problemId
    private final SecureRandom random = new SecureRandom();
    private long nextPersonId = 1, nextDiscussionId = 1, nextCommentId = 1, nextOrderId = 1, nextImageId = 1;

    State(String baseUrl) {
        this.baseUrl = baseUrl;
        this.imageHost = baseUrl + "images/";
        seed();
    }

    // ---------------------------------------------------------------- seed

    private void seed() {
        Seed s;
        InputStream in = State.class.getResourceAsStream("/apiserver/seed.json");
        if (in == null) throw new IllegalStateException("/apiserver/seed.json is not on the class path");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // This reader keeps transient (server-side) fields; only static ones are skipped.
            s = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create().fromJson(r, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed file", e);
        }
        long now = System.currentTimeMillis();
        for (LocalityTypes t : s.localityTypes) localityTypes.put(t.localityTypeId, t);
        for (Culture c : s.cultures) { check(localityTypes.containsKey(c.localityTypeId), "culture " + c.cultureId); cultures.put(c.cultureId, c); }
        for (Problem p : s.problems) {
            for (Long t : p.localityTypeIds) check(localityTypes.containsKey(t), "problem " + p.problemId);
            problems.put(p.problemId, p);
        }
        for (Vendor v : s.vendors) { v.url = absolute(v.url); vendors.put(v.vendorId, v); }
        for (Category c : s.categories) categories.put(c.categoryId, c);
        for (Product p : s.products) {
            check(vendors.containsKey(p.vendorId) && categories.containsKey(p.categoryId), "product " + p.productId);
            p.url = absolute(p.url);
            products.put(p.productId, p);
        }
        for (Company c : s.companies) { c.logoUrl = absolute(c.logoUrl); companies.put(c.companyId, c); }
        for (Expert e : s.experts) {
            check(companies.containsKey(e.companyId), "expert " + e.id);
            experts.put(e.id, e);
            nextPersonId = Math.max(nextPersonId, e.id + 1);
        }
        for (Region r : s.regions) regions.put(r.regionId, r);
        for (User u : s.users) {
            check(!experts.containsKey(u.villagerId), "user " + u.villagerId + " (id taken by an expert)");
            users.put(u.villagerId, u);
            nextPersonId = Math.max(nextPersonId, u.villagerId + 1);
        }
        for (Discussion d : s.discussions) {
            check(users.containsKey(d.creatorId) && localityTypes.containsKey(d.localityTypeId)
                    && cultures.containsKey(d.cultureId) && problems.containsKey(d.problemId), "discussion " + d.discussionId);
            d.createDateUNIX = now - Math.round(d.hoursAgo * HOUR);
            if (d.creatorName == null) d.creatorName = displayName(users.get(d.creatorId));
            if (d.hash == null) d.hash = newHash();
            d.facebookUrl = d.facebookUrl == null ? null : absolute(d.facebookUrl);
            d.commentsAmount = 0;
            d.favorite = false;
            discussions.put(d.discussionId, d);
            nextDiscussionId = Math.max(nextDiscussionId, d.discussionId + 1);
            for (int i = 0; i < d.expectedImageAmount && i < 3; i++) {
                seedPictures.put(d.discussionId + "/" + POSITIONS[i], d.problemId);   // drawn when first asked for
            }
            if (d.expectedImageAmount > 0) d.iconUrl = imageUrl(d.discussionId, "FIRST", "ICON");
        }
        for (DiscussionComment c : s.comments) {
            Discussion d = discussions.get(c.discussionId);
            check(d != null && (c.creatorId == d.creatorId || experts.containsKey(c.creatorId)), "comment " + c.commentId);
            c.createDateUNIX = now - Math.round(c.hoursAgo * HOUR);
            if (c.parentId == 0) c.parentId = c.commentId;
            c.productDTOS = resolveProducts(c.productDTOS);
            comments.put(c.commentId, c);
            d.commentsAmount++;
            nextCommentId = Math.max(nextCommentId, c.commentId + 1);
        }
        for (Favorite f : s.favorites) {
            check(users.containsKey(f.userId) && discussions.containsKey(f.discussionId), "favorite");
            favouritesOf(f.userId).add(f.discussionId);
        }
    }

    private static void check(boolean ok, String what) {
        if (!ok) throw new IllegalStateException("seed.json: " + what + " refers to an unknown id");
    }

    /** Seed URLs without a scheme point at this server (logos, product pages). */
    private String absolute(String url) {
        if (url == null || url.isEmpty()) return "";
        return url.startsWith("http://") || url.startsWith("https://") ? url : baseUrl + url;
    }

    // ---------------------------------------------------------------- users

    synchronized User login(User in) {
        if (in == null) throw bad("A user is required");
        String email = trim(in.email), phone = trim(in.phoneNumber);
        if (email.isEmpty() && digits(phone).isEmpty()) throw bad("Email or phone number is required");
        User user = null;
        for (User u : users.values()) {
            if ((!email.isEmpty() && email.equalsIgnoreCase(trim(u.email)))
                    || (!digits(phone).isEmpty() && digits(phone).equals(digits(u.phoneNumber)))) {
                user = u;
                break;
            }
        }
        if (user == null) {
            user = new User();
            user.villagerId = nextPersonId++;
            users.put(user.villagerId, user);
        }
        if (!email.isEmpty()) user.email = email;
        if (!phone.isEmpty()) user.phoneNumber = phone;
        if (!trim(in.name).isEmpty()) user.name = trim(in.name);
        if (!trim(in.surname).isEmpty()) user.surname = trim(in.surname);
        if (in.token != null) user.token = in.token;
        return user;
    }

    synchronized void updatePosition(long userId, String company, String position) {
        User u = user(userId);
        if (trim(company).isEmpty() && trim(position).isEmpty()) throw bad("Company or position is required");
        u.company = trim(company);
        u.position = trim(position);
    }

    private User user(long id) {
        User u = users.get(id);
        if (u == null) throw notFound("User " + id);
        return u;
    }

    private static String displayName(User u) {
        String name = trim(u.name), surname = trim(u.surname);
        String full = name.equals(surname) ? name : (name + " " + surname).trim();
        if (!full.isEmpty()) return full;
        if (!trim(u.email).isEmpty()) return u.email.split("@")[0];
        if (!trim(u.phoneNumber).isEmpty()) return u.phoneNumber;
        return "User " + u.villagerId;
    }

    // ---------------------------------------------------------------- discussions

    synchronized Discussion addDiscussion(Discussion d) {
        if (d == null) throw bad("A discussion is required");
        User u = user(d.creatorId);
        if (!localityTypes.containsKey(d.localityTypeId)) throw notFound("Locality type " + d.localityTypeId);
        if (!cultures.containsKey(d.cultureId)) throw notFound("Culture " + d.cultureId);
        if (!problems.containsKey(d.problemId)) throw notFound("Problem " + d.problemId);
        if (d.expectedImageAmount < 0 || d.expectedImageAmount > 3) throw bad("expectedImageAmount must be 0 to 3");
        if (Math.abs(d.latitude) > 90 || Math.abs(d.longitude) > 180) throw bad("Latitude or longitude out of range");
        d.discussionId = nextDiscussionId++;
        d.createDateUNIX = System.currentTimeMillis();
        d.creatorName = displayName(u);
        d.hash = newHash();
        d.commentsAmount = 0;
        d.deleted = false;
        d.promo = false;
        d.favorite = false;
        d.iconUrl = null;
        d.facebookUrl = null;
        // Public once all the images it announces have arrived (at once when it announces none).
        d.isPublic = d.expectedImageAmount == 0;
        discussions.put(d.discussionId, d);
        return view(d, 0);
    }

    synchronized List<Discussion> search(long userId, double lat, double lng, double radiusKm,
                                         Long localityTypeId, Long cultureId, Long problemId) {
        List<Discussion> out = new ArrayList<Discussion>();
        for (Discussion d : discussions.values()) {
            // Promo discussions come through the promo call, which the app always merges in.
            if (!d.isPublic || d.deleted || d.promo) continue;
            if (localityTypeId != null && d.localityTypeId != localityTypeId) continue;
            if (cultureId != null && d.cultureId != cultureId) continue;
            if (problemId != null && d.problemId != problemId) continue;
            if (distanceKm(lat, lng, d.latitude, d.longitude) > radiusKm) continue;
            out.add(view(d, userId));
        }
        return newestFirst(out);
    }

    synchronized List<Discussion> promo() {
        List<Discussion> out = new ArrayList<Discussion>();
        for (Discussion d : discussions.values()) {
            if (d.promo && d.isPublic && !d.deleted) out.add(view(d, 0));
        }
        return newestFirst(out);
    }

    synchronized Discussion byId(long id) { return view(discussion(id), 0); }

    synchronized Discussion byHash(String hash) {
        for (Discussion d : discussions.values()) {
            if (d.hash.equals(hash) && !d.deleted) return view(d, 0);
        }
        throw notFound("Discussion with hash '" + hash + "'");
    }

    synchronized List<Discussion> byCreator(long userId) {
        user(userId);
        List<Discussion> out = new ArrayList<Discussion>();
        for (Discussion d : discussions.values()) {
            if (d.creatorId == userId && !d.deleted) out.add(view(d, userId));
        }
        return newestFirst(out);
    }

    synchronized List<Discussion> favouritesOfUser(long userId) {
        user(userId);
        List<Discussion> out = new ArrayList<Discussion>();
        for (Long id : favouritesOf(userId)) {
            Discussion d = discussions.get(id);
            if (d != null && !d.deleted) out.add(view(d, userId));
        }
        return newestFirst(out);
    }

    synchronized void setFavourite(long discussionId, long userId, boolean favourite) {
        discussion(discussionId);
        user(userId);
        if (favourite) favouritesOf(userId).add(discussionId);
        else favouritesOf(userId).remove(discussionId);
    }

    private Set<Long> favouritesOf(long userId) {
        Set<Long> set = favourites.get(userId);
        if (set == null) favourites.put(userId, set = new LinkedHashSet<Long>());
        return set;
    }

    private Discussion discussion(long id) {
        Discussion d = discussions.get(id);
        if (d == null || d.deleted) throw notFound("Discussion " + id);
        return d;
    }

    /** A copy for one answer, with `favorite` for the asking user (0: nobody). */
    private Discussion view(Discussion d, long userId) {
        Discussion c = gson.fromJson(gson.toJson(d), Discussion.class);
        Set<Long> fav = favourites.get(userId);
        c.favorite = fav != null && fav.contains(d.discussionId);
        return c;
    }

    private static List<Discussion> newestFirst(List<Discussion> list) {
        Collections.sort(list, new Comparator<Discussion>() {
            @Override
            public int compare(Discussion a, Discussion b) {
                return a.createDateUNIX != b.createDateUNIX
                        ? Long.compare(b.createDateUNIX, a.createDateUNIX)
                        : Long.compare(b.discussionId, a.discussionId);
            }
        });
        return list;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private String newHash() {
        while (true) {
            String h = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            boolean taken = false;
            for (Discussion d : discussions.values()) taken |= h.equals(d.hash);
            if (!taken) return h;
        }
    }

    // ---------------------------------------------------------------- images

    synchronized Settings settings() {
        Settings s = new Settings();
        s.url = imageHost;
        return s;
    }

    /** The URL the app's ImagePathBuilder builds for this image from the reported host. */
    String imageUrl(long discussionId, String position, String type) {
        return imageHost + discussionId + "/" + position + "-" + discussionId + "-" + type + ".jpg";
    }

    synchronized List<DiscussionImage> addImage(long discussionId, String position, byte[] bytes, String contentType) {
        Discussion d = discussion(discussionId);
        if (position == null || !(position.equals("FIRST") || position.equals("SECOND") || position.equals("THIRD"))) {
            throw bad("Query parameter 'type' must be FIRST, SECOND or THIRD");
        }
        if (bytes == null || bytes.length == 0) throw bad("The multipart part 'file' is missing or empty");
        String type = contentType != null && contentType.startsWith("image/") ? contentType : "image/jpeg";
        images.put(discussionId + "/" + position, new Stored(bytes, type));
        seedPictures.remove(discussionId + "/" + position);
        if (position.equals("FIRST")) d.iconUrl = imageUrl(discussionId, "FIRST", "ICON");
        int have = 0;
        for (String p : POSITIONS) {
            if (images.containsKey(discussionId + "/" + p) || seedPictures.containsKey(discussionId + "/" + p)) have++;
        }
        if (have >= d.expectedImageAmount) d.isPublic = true;
        List<DiscussionImage> out = new ArrayList<DiscussionImage>();
        for (String t : TYPES) {
            DiscussionImage i = new DiscussionImage();
            i.imageId = nextImageId++;
            i.discussionId = discussionId;
            i.position = position;
            i.type = t;
            i.imageUrl = imageUrl(discussionId, position, t);
            out.add(i);
        }
        return out;
    }

    /** GET images/{id}/{POSITION}-{id}-{TYPE}.jpg: the uploaded bytes, for every type. */
    synchronized Stored image(String idSegment, String file) {
        Matcher m = IMAGE_FILE.matcher(file);
        if (!m.matches() || !m.group(2).equals(idSegment)) throw notFound("Image " + idSegment + "/" + file);
        String key = idSegment + "/" + m.group(1);
        Stored s = images.get(key);
        if (s == null && seedPictures.containsKey(key)) {
            images.put(key, s = new Stored(fieldPicture(seedPictures.remove(key)), "image/jpeg"));
        }
        if (s == null) throw notFound("Image " + idSegment + "/" + file);
        return s;
    }

    /** GET logos/{name}: a drawn logo for each logo URL of the state that points here. */
    synchronized byte[] logo(String file) {
        String url = baseUrl + "logos/" + file;
        boolean known = false;
        for (Vendor v : vendors.values()) known |= url.equals(v.url);
        for (Company c : companies.values()) known |= url.equals(c.logoUrl);
        if (!known) throw notFound("Logo " + file);
        byte[] png = logos.get(file);
        if (png == null) logos.put(file, png = logoPicture(file.hashCode()));
        return png;
    }

    /** GET pages/product/{id} or pages/discussion/{id}: the pages the seed's links point at. */
    synchronized String page(String kind, long id) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        if (kind.equals("product")) {
            Product p = product(id);
            Vendor v = vendors.get(p.vendorId);
            b.append(html(p.name)).append("</title></head><body><h1>").append(html(p.name)).append("</h1><p>")
                    .append(html(v == null ? "" : v.vendorName)).append("</p><p>").append(html(p.activeSubstance))
                    .append("</p><p>").append(html(p.preparativeForm)).append("</p><p>").append(html(p.description)).append("</p>");
        } else if (kind.equals("discussion")) {
            Discussion d = discussion(id);
            b.append(html(d.creatorName)).append("</title></head><body><h1>").append(html(d.creatorName))
                    .append("</h1><p>").append(html(d.description)).append("</p><p>").append(html(d.address)).append("</p>");
        } else {
            throw notFound("Page " + kind + "/" + id);
        }
        return b.append("</body></html>").toString();
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- comments

    synchronized List<DiscussionComment> comments(long discussionId) {
        discussion(discussionId);
        List<DiscussionComment> out = new ArrayList<DiscussionComment>();
        for (DiscussionComment c : comments.values()) if (c.discussionId == discussionId) out.add(c);
        Collections.sort(out, new Comparator<DiscussionComment>() {
            @Override
            public int compare(DiscussionComment a, DiscussionComment b) {
                return a.createDateUNIX != b.createDateUNIX
                        ? Long.compare(a.createDateUNIX, b.createDateUNIX) : Long.compare(a.commentId, b.commentId);
            }
        });
        return out;
    }

    synchronized DiscussionComment addComment(long discussionId, DiscussionComment c) {
        Discussion d = discussion(discussionId);
        if (c == null) throw bad("A comment is required");
        if (c.creatorId != d.creatorId && !experts.containsKey(c.creatorId)) {
            if (!users.containsKey(c.creatorId)) throw notFound("User " + c.creatorId);
            throw new ApiError(403, "Only the author of the discussion or an expert can comment on it");
        }
        if (trim(c.message).isEmpty()) throw bad("The message is empty");
        if (c.parentId != 0) {
            DiscussionComment parent = comments.get(c.parentId);
            if (parent == null || parent.discussionId != discussionId) throw notFound("Comment " + c.parentId + " in discussion " + discussionId);
        }
        c.productDTOS = resolveProducts(c.productDTOS);
        c.commentId = nextCommentId++;
        c.discussionId = discussionId;
        c.createDateUNIX = System.currentTimeMillis();
        if (c.parentId == 0) c.parentId = c.commentId;    // a thread's first comment is its own parent
        c.hidden = false;
        c.isDeleted = false;
        comments.put(c.commentId, c);
        d.commentsAmount++;
        return c;
    }

    /** Products given by id (other fields ignored) become the stored products. */
    private List<Product> resolveProducts(List<Product> given) {
        List<Product> out = new ArrayList<Product>();
        if (given != null) for (Product p : given) {
            if (p == null) throw bad("A product is null");
            out.add(product(p.productId));
        }
        return out;
    }

    // ---------------------------------------------------------------- catalogue

    synchronized List<LocalityTypes> localityTypes() { return new ArrayList<LocalityTypes>(localityTypes.values()); }

    synchronized List<Culture> cultures(long localityTypeId) {
        if (!localityTypes.containsKey(localityTypeId)) throw notFound("Locality type " + localityTypeId);
        List<Culture> out = new ArrayList<Culture>();
        for (Culture c : cultures.values()) if (c.localityTypeId == localityTypeId) out.add(c);
        return out;
    }

    synchronized List<Problem> problems(long localityTypeId) {
        if (!localityTypes.containsKey(localityTypeId)) throw notFound("Locality type " + localityTypeId);
        List<Problem> out = new ArrayList<Problem>();
        for (Problem p : problems.values()) {
            if (!p.localityTypeIds.contains(localityTypeId)) continue;
            Problem c = new Problem();
            c.problemId = p.problemId;
            c.localityTypeId = localityTypeId;
            c.ordering = p.ordering;
            c.name = p.name;
            c.color = p.color;
            out.add(c);
        }
        return out;
    }

    synchronized List<Vendor> vendors() { return new ArrayList<Vendor>(vendors.values()); }

    synchronized List<Category> categories() { return new ArrayList<Category>(categories.values()); }

    synchronized List<Region> regions() { return new ArrayList<Region>(regions.values()); }

    synchronized Product product(long id) {
        Product p = products.get(id);
        if (p == null) throw notFound("Product " + id);
        return p;
    }

    synchronized Company company(long id) {
        Company c = companies.get(id);
        if (c == null) throw notFound("Company " + id);
        return c;
    }

    synchronized Company companyOfExpert(long expertId) {
        Expert e = experts.get(expertId);
        if (e == null) throw notFound("Expert " + expertId);
        return company(e.companyId);
    }

    // ---------------------------------------------------------------- orders

    synchronized Order addOrder(Order o) {
        if (o == null) throw bad("An order is required");
        user(o.creatorId);
        discussion(o.discussionId);
        if (!regions.containsKey(o.regionId)) throw notFound("Region " + o.regionId);
        o.productDTOS = resolveProducts(o.productDTOS);
        o.orderId = nextOrderId++;
        o.sent = true;
        orders.add(o);
        return o;
    }

    // ---------------------------------------------------------------- for tests

    /** The mutable part of the state as JSON, server-side fields included. */
    synchronized String dump() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("users", users.values());
        m.put("discussions", discussions.values());
        m.put("comments", comments.values());
        m.put("orders", orders);
        m.put("favorites", favourites);
        List<String> stored = new ArrayList<String>(images.keySet());
        stored.addAll(seedPictures.keySet());
        Collections.sort(stored);
        m.put("images", stored);
        return new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).setPrettyPrinting().create().toJson(m);
    }

    // ---------------------------------------------------------------- helpers

    private static String trim(String s) { return s == null ? "" : s.trim(); }

    private static String digits(String s) { return s == null ? "" : s.replaceAll("\\D", ""); }

    /** A plain placeholder for a seed photo: one solid colour, telling the problems apart. */
    private static byte[] fieldPicture(long problemId) {
        int[] palette = {0x9E9E9E, 0x2E7D32, 0xE65100, 0x1565C0, 0x795548, 0x6A1B9A, 0x546E7A, 0xC62828};
        return solid(palette[(int) Math.abs(problemId % palette.length)], "jpg");
    }

    /** A plain placeholder logo: one solid colour of its own for each logo URL. */
    private static byte[] logoPicture(int seed) {
        int[] palette = {0x2E7D32, 0x1565C0, 0xEF6C00, 0x6A1B9A, 0xC62828, 0x00838F};
        return solid(palette[Math.abs(seed % palette.length)], "png");
    }

    private static byte[] solid(int rgb, String format) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        return encode(img, format);
    }

    private static byte[] encode(BufferedImage img, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
