/*
 * Matches a list of transmission names against the channel groups held in a static map of another
 * class, read by reflection, and opens the chosen group on the live channels screen. open hands
 * off to openWithRetry, which calls resolveCategories; that filters names with transmissionNames,
 * expands each into query variants and scores every group by its name and up to 120 of its channel
 * names, keeping the best id at a score of 40 or more. The options go into a dialog, and a tap
 * calls goToCategory, which focuses the menu view and then, through delayed posts on Net.MAIN,
 * selects the group inside the live fragment by reflection.
 */
package zz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.mdstudio.p2pbin.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolve nomes de transmissão para categorias (grupos) da lista carregada no app, via reflexão,
 * e abre a categoria escolhida na aba de canais.
 * <p>
 * Correspondência tolera variações no nome da categoria (ex.: "prime video" vs "amazon prime video").
 */
final class Play {

    /**
     * Reflection targets: MASTER_CLASS must expose a static field named by GROUPS_FIELD holding a
     * HashMap from group id to group object, and SPARK_CLASS is the activity type whose live
     * fragment is checked against LIVE_FRAG_CLASS.
     */
    private static final String MASTER_CLASS = "org.welbenix.android.ChannelLibrary";
    private static final String GROUPS_FIELD = "groups";
    private static final String SPARK_CLASS = "org.welbenix.android.Spark";
    private static final String LIVE_FRAG_CLASS = "org.welbenix.android.LiveFragment";
    /**
     * View looked up in the current activity by bringChannelsTabFront.
     */
    private static final int ID_RB_MENU = R.id.rb_menu;

    /** Tokens muito genéricos — nunca servem sozinhos como categoria. */
    private static final String[] GENERIC = {
            "youtube", "twitch", "tiktok", "kwai", "facebook", "instagram"
    };

    /** Emissoras conhecidas, aceitas mesmo com pontuação baixa. */
    private static final String[] KNOWN_BROADCAST = {
            "globo", "sbt", "record", "band", "abertos", "espn", "espn2", "espn3", "espn4",
            "sportv", "sportv2", "sportv3", "premiere", "prime", "disney", "bandplay",
            "ufc", "nba", "wnba", "nsports", "getv", "caze", "paramount", "hbo", "max"
    };

    /**
     * One dialog row: the group id handed to goToCategory when tapped, and the group name shown as
     * its label.
     */
    private static final class CategoryOption {
        final int groupId;
        final String label;

        CategoryOption(int groupId, String label) {
            this.groupId = groupId;
            this.label = label;
        }
    }

    /**
     * Lowercases, then keeps only letters, digits and '+', so spacing and punctuation stop
     * mattering; "ESPN 2" becomes "espn2" and "Star+" becomes "star+". Null yields an empty
     * string.
     */
    private static String compact(String s) {
        if (s == null) return "";
        String t = s.toLowerCase();
        StringBuilder b = new StringBuilder(t.length());
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '+') {
                b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * Exact comparison only, so callers must pass a value that is already lowercased or compacted;
     * "youtube live" is not generic here.
     */
    private static boolean isGeneric(String s) {
        for (int i = 0; i < GENERIC.length; i++) {
            if (GENERIC[i].equals(s)) return true;
        }
        return false;
    }

    /**
     * Adds q trimmed and lowercased unless it is null, shorter than two characters, an exact
     * generic token or already present, which keeps the list in first-seen order.
     */
    private static void addQuery(List<String> out, String q) {
        if (q == null) return;
        String t = q.trim().toLowerCase();
        if (t.length() < 2 || isGeneric(t)) return;
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i).equals(t)) return;
        }
        out.add(t);
    }

    /**
     * Builds the search terms for one transmission: the lowercased name, its compacted form and
     * fixed aliases triggered by substrings. For "Amazon Prime Video" the list is "amazon prime
     * video", "amazonprimevideo", "amazon prime", "prime video", "prime". Null or blank input
     * gives an empty list.
     */
    private static List<String> queryVariants(String base) {
        List<String> out = new ArrayList<String>();
        if (base == null) return out;
        String b = base.trim().toLowerCase();
        if (b.isEmpty()) return out;
        addQuery(out, b);
        addQuery(out, compact(base));

        // The branches are exclusive, so a name containing "premiere" never picks up the Prime
        // aliases.
        if (b.contains("premiere")) {
            addQuery(out, "premiere");
        } else if (b.contains("prime video")
                || b.contains("amazon prime video")
                || b.contains("amazon prime")) {
            addQuery(out, "amazon prime");
            addQuery(out, "prime video");
            addQuery(out, "prime");
        } else if (b.contains("prime")) {
            addQuery(out, "amazon prime");
            addQuery(out, "prime");
        }

        if (b.contains("sportv")) addQuery(out, "sportv");
        if (b.contains("disney")) addQuery(out, "disney");
        if (b.contains("globoplay") || b.contains("globo play")) {
            addQuery(out, "globoplay");
        } else if (b.contains("globo")) {
            addQuery(out, "globo");
        }
        if (b.contains("espn")) {
            addQuery(out, "espn");
            if (b.contains("espn 2") || b.contains("espn2")) {
                addQuery(out, "espn 2");
                addQuery(out, "espn2");
            }
            if (b.contains("espn 3") || b.contains("espn3")) {
                addQuery(out, "espn 3");
                addQuery(out, "espn3");
            }
        }
        // For "WNBA League Pass" this adds "wnba", and the line below still adds "nba" because
        // "wnba" contains it.
        if (b.contains("league pass")) {
            if (b.contains("wnba")) {
                addQuery(out, "wnba");
            } else {
                addQuery(out, "nba");
            }
        }
        if (b.contains("nba")) addQuery(out, "nba");
        if (b.contains("wnba")) addQuery(out, "wnba");
        if (b.contains("band sports")) addQuery(out, "band sports");
        if (b.contains("nbc sports")) addQuery(out, "nbc");
        if (b.contains("spectrum")) addQuery(out, "spectrum");

        return out;
    }

    /**
     * Rejects null, blank, names containing .com, .tv or .net, and names holding both "channel"
     * and a digit, such as "Channel 5".
     */
    private static boolean isNonCategorySource(String name) {
        if (name == null) return true;
        String t = name.trim().toLowerCase();
        if (t.isEmpty()) return true;
        if (t.contains(".com") || t.contains(".tv") || t.contains(".net")) return true;
        if (t.contains("channel") && t.matches(".*\\d+.*")) return true;
        return false;
    }

    /** "Premiere" é coisa diferente do "Prime Video" / Amazon Prime. */
    private static boolean isPremiereName(String name) {
        return compact(name).contains("premiere");
    }

    /**
     * Works on the compacted form: true for exactly "prime" or anything containing "amazonprime"
     * or "primevideo", false whenever "premiere" appears; "prime 1" compacts to "prime1" and is
     * outside the family.
     */
    private static boolean isPrimeVideoFamily(String s) {
        String c = compact(s);
        if (isPremiereName(c)) return false;
        return c.contains("amazonprime")
                || c.contains("primevideo")
                || c.equals("prime");
    }

    /**
     * Both sides must be in the Prime family, which lets "amazon prime" match a group named "prime
     * video".
     */
    private static boolean primeVideoFamilyMatches(String name, String query) {
        return isPrimeVideoFamily(name) && isPrimeVideoFamily(query);
    }

    /**
     * Used only to keep weak matches in scoreGroupForTransmission. A query qualifies when its
     * compacted form has at least three characters and is in the Prime family, or equals or starts
     * with a known broadcaster; "espn 2" compacts to "espn2" and passes by prefix, while "nbc"
     * fails.
     */
    private static boolean isTrustedBroadcasterVariant(String q) {
        String c = compact(q);
        if (c.length() < 3) return false;
        if (isPrimeVideoFamily(q)) return true;
        for (int i = 0; i < KNOWN_BROADCAST.length; i++) {
            if (c.equals(KNOWN_BROADCAST[i]) || c.startsWith(KNOWN_BROADCAST[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Expects name and query already lowercased. Prefix checks run both ways. Containment needs at
     * least 3 compact characters for the query inside the name and 4 for the name inside the
     * query. A Prime query never matches a Premiere group, and a blank name never matches.
     */
    private static boolean categoryMatches(String name, String query) {
        if (query.length() < 2 || name.isEmpty()) return false;
        if (isPrimeVideoFamily(query) && isPremiereName(name)) return false;
        if (primeVideoFamilyMatches(name, query)) return true;
        if (name.equals(query)) return true;
        if (name.startsWith(query) || query.startsWith(name)) return true;
        String cName = compact(name);
        String cQuery = compact(query);
        if (cQuery.length() < 2 || cName.length() < 2) return false;
        if (cName.equals(cQuery) || cName.startsWith(cQuery) || cQuery.startsWith(cName)) return true;
        // Example: group "canais globo" with query "globo" reaches this line and matches, since
        // "canaisglobo" contains "globo".
        if (cQuery.length() >= 3 && cName.contains(cQuery)) return true;
        if (cQuery.length() >= 4 && cQuery.contains(cName)) return true;
        return false;
    }

    /**
     * Looser than categoryMatches and aimed at channel names: the query needs three characters,
     * raw containment is checked both ways, then compacted containment and prefixes, so "sportv 2
     * hd" matches "sportv2" through "sportv2hd". The Premiere guard mirrors categoryMatches.
     */
    private static boolean channelMatchesQuery(String name, String query) {
        if (query.length() < 3) return false;
        if (isPrimeVideoFamily(query) && isPremiereName(name)) return false;
        if (primeVideoFamilyMatches(name, query)) return true;
        if (name.contains(query) || query.contains(name)) return true;
        String cName = compact(name);
        String cQuery = compact(query);
        if (cQuery.length() < 3) return false;
        return cName.contains(cQuery)
                || cQuery.contains(cName)
                || cName.startsWith(cQuery)
                || cQuery.startsWith(cName);
    }

    /**
     * Score is the query length plus the first bonus that applies: 300 for equal names, 250 for
     * equal compacted forms, 120 for a prefix either way, 100 for compacted containment. Group
     * "espn" with query "espn" gives 304, "espn brasil" gives 124, "canais globo" with "globo"
     * gives 105, while "prime" against "amazon prime" matches only through the Prime family and
     * gives 12.
     */
    private static int scoreCategoryMatch(String name, String query) {
        if (!categoryMatches(name, query)) return 0;
        int score = query.length();
        if (name.equals(query)) score += 300;
        else if (compact(name).equals(compact(query))) score += 250;
        else if (name.startsWith(query) || query.startsWith(name)) score += 120;
        else if (compact(name).contains(compact(query))) score += 100;
        return score;
    }

    /**
     * Any channel match starts at query length plus 40, so it always reaches the 40 that
     * findGroupId needs; Prime family pairs add 120, and an equal or prefix name adds 80 or 50.
     * Channel "espn 2 hd" with query "espn 2" scores 6 + 40 + 50 = 96.
     */
    private static int scoreChannelInGroup(String channelName, String query) {
        if (!channelMatchesQuery(channelName, query)) return 0;
        int score = query.length() + 40;
        if (primeVideoFamilyMatches(channelName, query)) score += 120;
        if (channelName.equals(query)) score += 80;
        else if (channelName.startsWith(query)) score += 50;
        return score;
    }

    @SuppressWarnings("unchecked")
    private static HashMap<Integer, Object> groupsMap() {
        try {
            Class<?> c = Class.forName(MASTER_CLASS);
            Field f = c.getDeclaredField(GROUPS_FIELD);
            f.setAccessible(true);
            Object value = f.get(null);
            if (value instanceof HashMap) {
                return (HashMap<Integer, Object>) value;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Reads the public field "name" and returns it trimmed, or an empty string when it is missing,
     * null or unreadable.
     */
    private static String groupName(Object group) {
        try {
            Field f = group.getClass().getField("name");
            Object value = f.get(group);
            return value == null ? "" : value.toString().trim();
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> groupChannels(Object group) {
        try {
            Field f = group.getClass().getField("channnels");
            Object value = f.get(group);
            if (value instanceof List) {
                return (List<Object>) value;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Calls getName on the channel and getInit on that result, returning its text, or an empty
     * string when either step gives null or throws.
     */
    private static String channelName(Object channel) {
        try {
            Object nameObj = channel.getClass().getMethod("getName").invoke(channel);
            if (nameObj == null) return "";
            Object init = nameObj.getClass().getMethod("getInit").invoke(nameObj);
            return init == null ? "" : init.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Score of one group for one transmission: the best group-name score over all queries, raised
     * by the best channel score among at most the first 120 channels. Names are lowercased because
     * the queries are lowercase.
     */
    private static int scoreGroupForTransmission(Object group, List<String> queries) {
        String gName = groupName(group).toLowerCase();
        int best = 0;
        for (int i = 0; i < queries.size(); i++) {
            int s = scoreCategoryMatch(gName, queries.get(i));
            if (s > best) best = s;
        }
        List<Object> channels = groupChannels(group);
        if (channels == null) return best;
        int max = Math.min(channels.size(), 120);
        for (int i = 0; i < max; i++) {
            String cName = channelName(channels.get(i)).toLowerCase();
            if (cName.isEmpty()) continue;
            for (int q = 0; q < queries.size(); q++) {
                int s = scoreChannelInGroup(cName, queries.get(q));
                if (s > best) best = s;
            }
        }
        // A positive score below 90 survives only if some query is a trusted broadcaster variant;
        // otherwise the group falls to 0. Example: channel "tv globo" with query "globo" scores 5
        // + 40 = 45 and is kept because "globo" is a known broadcaster.
        if (best > 0 && best < 90) {
            for (int q = 0; q < queries.size(); q++) {
                if (scoreCategoryMatch(gName, queries.get(q)) >= 90) {
                    return best;
                }
            }
            boolean trusted = false;
            for (int q = 0; q < queries.size(); q++) {
                if (isTrustedBroadcasterVariant(queries.get(q))) {
                    trusted = true;
                    break;
                }
            }
            if (!trusted) return 0;
        }
        return best;
    }

    /**
     * Returns the id of the best-scoring group for one transmission, or -1 when the map is
     * missing, the name is null or no group reaches 40. Ids of zero or below are skipped, and on
     * equal scores the first group met in HashMap iteration order wins, since only a strictly
     * higher score replaces it.
     */
    private static int findGroupId(String transmission) {
        HashMap<Integer, Object> groups = groupsMap();
        if (groups == null || transmission == null) return -1;
        List<String> queries = queryVariants(transmission);
        int bestScore = 0;
        int bestId = -1;
        for (Map.Entry<Integer, Object> entry : groups.entrySet()) {
            int id = entry.getKey();
            if (id <= 0) continue;
            int s = scoreGroupForTransmission(entry.getValue(), queries);
            if (s > bestScore) {
                bestScore = s;
                bestId = id;
            }
        }
        return bestScore >= 40 ? bestId : -1;
    }

    /**
     * Accepts names with a space or any uppercase letter, and all-lowercase single words only when
     * their compacted form equals or starts with a known broadcaster; "espn" and "Xyz" pass, "xyz"
     * does not.
     */
    private static boolean isLikelyBroadcast(String name) {
        if (name == null || name.trim().isEmpty()) return false;
        String t = name.trim();
        if (t.contains(" ")) return true;
        for (int i = 0; i < t.length(); i++) {
            if (Character.isUpperCase(t.charAt(i))) return true;
        }
        String c = compact(t);
        for (int i = 0; i < KNOWN_BROADCAST.length; i++) {
            if (c.equals(KNOWN_BROADCAST[i]) || c.startsWith(KNOWN_BROADCAST[i])) return true;
        }
        return false;
    }

    /**
     * Keeps, in input order, each trimmed name that is not generic, not a site or numbered channel
     * and looks like a broadcast, dropping later case-insensitive duplicates such as "ESPN" after
     * "espn".
     */
    private static List<String> transmissionNames(List<String> from) {
        List<String> out = new ArrayList<String>();
        if (from == null) return out;
        for (String raw : from) {
            String name = raw == null ? "" : raw.trim();
            if (name.isEmpty() || isGeneric(compact(name)) || isNonCategorySource(name)) continue;
            if (!isLikelyBroadcast(name)) continue;
            boolean dup = false;
            for (int i = 0; i < out.size(); i++) {
                if (out.get(i).equalsIgnoreCase(name)) {
                    dup = true;
                    break;
                }
            }
            if (!dup && !name.isEmpty()) out.add(name);
        }
        return out;
    }

    /**
     * Maps each filtered name to a group id and builds one option per distinct id, in transmission
     * order; unmatched names and groups with an empty name are left out, so the list may be empty.
     */
    private static List<CategoryOption> resolveCategories(List<String> transmissions) {
        List<CategoryOption> out = new ArrayList<CategoryOption>();
        HashMap<Integer, Object> groups = groupsMap();
        if (groups == null) return out;

        List<Integer> seenIds = new ArrayList<Integer>();
        List<String> names = transmissionNames(transmissions);
        for (int ti = 0; ti < names.size(); ti++) {
            int id = findGroupId(names.get(ti));
            if (id <= 0 || seenIds.contains(id)) continue;
            String label = groupName(groups.get(id));
            if (label.isEmpty()) continue;
            seenIds.add(id);
            out.add(new CategoryOption(id, label));
        }
        return out;
    }

    private static void showCategoryMenu(final Context ctx, List<CategoryOption> options, String title) {
        // Ids go into a parallel array so the index the dialog reports on click maps back to the
        // group whose label sits at that position.
        final int[] ids = new int[options.size()];
        String[] labels = new String[options.size()];
        for (int i = 0; i < options.size(); i++) {
            labels[i] = options.get(i).label;
            ids[i] = options.get(i).groupId;
        }
        new AlertDialog.Builder(ctx)
                .setTitle(title == null || title.isEmpty() ? "Escolha a categoria" : title)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToCategory(ctx, ids[which]);
                    }
                })
                .show();
    }

    /**
     * Walks the base-context chain until it meets an Activity; a chain that ends without one, as
     * from the application context, yields null.
     */
    private static Activity activityOf(Context ctx) {
        Context c = ctx;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /**
     * Reads field "liveFragment" of SPARK_CLASS from the activity. If act is not that class, the get throws
     * and null is returned.
     */
    private static Object liveFragment(Activity act) {
        if (act == null) return null;
        try {
            Class<?> spark = Class.forName(SPARK_CLASS);
            Field fa = spark.getDeclaredField("liveFragment");
            fa.setAccessible(true);
            Object frag = fa.get(act);
            // Rejects a missing fragment or one of another type, so later reflective calls only
            // run against LIVE_FRAG_CLASS.
            if (frag != null && Class.forName(LIVE_FRAG_CLASS).isInstance(frag)) {
                return frag;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Requests focus on the menu view unless it is an already checked RadioButton; a view of
     * another type always gets focus. A missing activity or view, or any error, leaves the screen
     * unchanged.
     */
    private static void bringChannelsTabFront(final Context ctx) {
        try {
            Activity act = activityOf(ctx);
            if (act == null) return;
            View rb = act.findViewById(ID_RB_MENU);
            if (rb != null && (!(rb instanceof RadioButton) || !((RadioButton) rb).isChecked())) {
                rb.requestFocus();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Looks up groupId in field "groupIds" of field "categoryAdapter" and passes its position, not
     * the id, to selectCategory.
     * Non-Integer entries are parsed from toString(); a parse failure returns false.
     */
    private static boolean selectCategory(Object frag, int groupId) {
        if (frag == null || groupId <= 0) return false;
        try {
            Field fx = frag.getClass().getDeclaredField("categoryAdapter");
            fx.setAccessible(true);
            Object adapter = fx.get(frag);
            if (adapter == null) return false;
            Field fd = adapter.getClass().getDeclaredField("groupIds");
            fd.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<Object> ids = (List<Object>) fd.get(adapter);
            if (ids == null) return false;
            for (int i = 0; i < ids.size(); i++) {
                // A null entry makes toString throw, which the catch below turns into false.
                int id = ids.get(i) instanceof Integer
                        ? (Integer) ids.get(i)
                        : Integer.parseInt(ids.get(i).toString());
                if (id == groupId) {
                    Method invoke = frag.getClass().getDeclaredMethod("selectCategory", int.class);
                    invoke.setAccessible(true);
                    invoke.invoke(frag, i);
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Waits 350 ms via Net.MAIN before the lookup. If the id is absent, it calls loadCategories and
     * retries once after 300 ms.
     */
    private static void goToCategory(final Context ctx, final int groupId) {
        // The focus request happens now; the fragment is looked up only after the delay.
        bringChannelsTabFront(ctx);
        Net.MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity act = activityOf(ctx);
                Object frag = liveFragment(act);
                if (frag == null) {
                    Toast.makeText(ctx, "Categoria não encontrada na sua lista", Toast.LENGTH_SHORT).show();
                    return;
                }
                // tryInitLiveTab swallows its own errors, so the second attempt is scheduled even
                // when reloading failed.
                if (!selectCategory(frag, groupId)) {
                    tryInitLiveTab(frag);
                    Net.MAIN.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!selectCategory(frag, groupId)) {
                                Toast.makeText(ctx, "Categoria não encontrada na sua lista", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 300);
                }
            }
        }, 350);
    }

    /**
     * Invokes the fragment's declared no-argument loadCategories; any failure, including a missing
     * method, is ignored.
     */
    private static void tryInitLiveTab(Object frag) {
        try {
            Method loadCategories = frag.getClass().getDeclaredMethod("loadCategories");
            loadCategories.setAccessible(true);
            loadCategories.invoke(frag);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Entry point: starts the first resolution attempt with retried set to false.
     */
    static void open(final Context ctx, Object holder, List<String> trs, String title) {
        openWithRetry(ctx, trs, title, false);
    }

    private static void openWithRetry(final Context ctx, final List<String> trs, final String title, final boolean retried) {
        List<CategoryOption> options = resolveCategories(trs);
        // An empty first result is retried once after 200 ms; an empty second result shows the
        // toast instead of rescheduling.
        if (options.isEmpty() && !retried) {
            Net.MAIN.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openWithRetry(ctx, trs, title, true);
                }
            }, 200);
            return;
        }
        if (options.isEmpty()) {
            Toast.makeText(ctx, "Categoria não encontrada na sua lista", Toast.LENGTH_SHORT).show();
            return;
        }
        // A dialog that fails to build or show falls back to a toast.
        try {
            showCategoryMenu(ctx, options, title);
        } catch (Throwable e) {
            Toast.makeText(ctx, "Não foi possível abrir o menu", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No instances; every member is static.
     */
    private Play() {
    }
}
