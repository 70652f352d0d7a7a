package zz;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mdstudio.p2pbin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dynamic feed rendered from a dashboard JSON: a row of category "tabs"
 * (top pills), each tab holding a list of "items":
 *
 *   - VOD  tab   -> one ROTATING BANNER (poster background + title/desc +
 *                   dots) that cycles through the tab items.
 *   - sports tab -> horizontal 2-row x N-column grid of vertical cards
 *                   (head row, team logos + names, status line, channels).
 *
 * The remote drives TV navigation.
 */
final class FeedView extends LinearLayout {

    private static final int CARD_W = 150;

    private static final int BANNER_H = 305;
    private static final int ACCENT = 0xFFC4C4CC;
    private static final int MUTED = 0xFF8B9CB3;
    private static final int LIVE = 0xFFF87171;
    private static final int TEXT = 0xFFF0F4F8;
    private static final int BORDER = 0x33FFFFFF;
    private static final int BG_CARD = 0xCC121A28;
    private static final int FOCUS = 0xFFDDE1E8;
    private static final long VOD_ROTATE_MS = 6000L;

    private final List<JSONObject> tabs = new ArrayList<>();
    private final List<TextView> tabButtons = new ArrayList<>();
    private final LinearLayout tabRow;
    private final HorizontalScrollView scroller;
    /** Host em que as grids esportivas sao adicionadas — uma grid por tab,
     * alternadas por visibilidade em vez de recriadas a cada troca de tab. */
    private final FrameLayout sportsHost;
    /** Cache de grids por tab-index. Cada grid permanece attached ao host e
     * alterna setVisibility(GONE/VISIBLE) — so a ativa tem View.VISIBLE. */
    private final Map<Integer, LinearLayout> sportsGridCache = new HashMap<>();
    private final FrameLayout bannerHost;
    private final TextView emptyView;
    private int activeTabIndex;
    /** Focusable card of the active tab (first card or the banner). */
    private View firstCard;

    // Rotating VOD banner state (a VOD tab collapses to one banner).
    private JSONArray vodItems;
    private int vodIndex;
    private boolean vodBannerControl;
    private Runnable vodRotate;
    private ImageView bannerImg;
    private TextView bannerLabel, bannerTitle, bannerSub, bannerDesc;
    private LinearLayout dotsRow;

    FeedView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Clipping is off down the whole chain so a focused card scaled to 1.03 is not cut at the
        // edges.
        setClipChildren(false);
        setClipToPadding(false);

        // Category pills, centered in a row.
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(HORIZONTAL);
        tabRow.setGravity(Gravity.CENTER);
        tabRow.setClipChildren(false);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Horizontal grid of sports cards.
        scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        scroller.setClipToPadding(false);
        scroller.setClipChildren(false);
        // The scroll view itself is not focusable; focus goes to the cards inside it.
        scroller.setFillViewport(true);
        // The scroll view itself never takes focus, so D-pad focus lands on the cards inside it.
        scroller.setFocusable(false);
        scroller.setFocusableInTouchMode(false);
        scroller.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        LayoutParams sp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sp.topMargin = dp(12);
        addView(scroller, sp);
        // Host de grids esportivos (cada esporte vira um LinearLayout child,
        // alternado por setVisibility).
        sportsHost = new FrameLayout(context);
        sportsHost.setClipChildren(false);
        sportsHost.setClipToPadding(false);
        scroller.addView(sportsHost, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // VOD rotating banner host (hidden until a VOD tab is selected).
        bannerHost = buildBanner(context);
        bannerHost.setVisibility(GONE);
        LayoutParams bp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(BANNER_H));
        bp.topMargin = dp(12);
        addView(bannerHost, bp);

        emptyView = new TextView(context);
        emptyView.setTextColor(MUTED);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        emptyView.setVisibility(GONE);
        LayoutParams ep = new LayoutParams(LayoutParams.MATCH_PARENT, dp(120));
        ep.topMargin = dp(12);
        addView(emptyView, ep);

        showMessage("Carregando…");
    }

    /** Owning Home fragment, passed on to Play.open when a card is opened. */
    private Object homeFragment;
    void setHomeFragment(Object f) { homeFragment = f; }

    private int dp(float v) {
        // The result is rounded to the nearest pixel. For example, dp(12) at density 2 and scale
        // 0.6 gives 14.4 + 0.5, so 14 px.
        return (int) (v * getResources().getDisplayMetrics().density * uiScale(getResources()) + 0.5f);
    }

    /** Scale derived from the screen's density and height in dp (a lower dp height
     *  gives a smaller UI), clamped to 0.55..1. */
    static float uiScale(Resources r) {
        try {
            DisplayMetrics dm = r.getDisplayMetrics();
            // A density of zero would divide by zero below, so it falls back to full scale.
            if (dm.density <= 0f) return 1f;
            float hDp = dm.heightPixels / dm.density;
            // Full scale is reached at 535 dp of height and the floor of 0.55 below about 339 dp.
            // For example, 720 px at density 2 is 360 dp, which gives (360 - 100) / 435 ≈ 0.60.
            float s = (hDp - 100f) / 435f;
            if (s > 1f) s = 1f;
            if (s < 0.55f) s = 0.55f;
            return s;
        } catch (Throwable t) { return 1f; }
    }

    void showMessage(String message) {
        // Rotation is stopped first so a hidden banner does not keep posting callbacks.
        stopVodRotation();
        scroller.setVisibility(GONE);
        bannerHost.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        emptyView.setText(message);
    }

    /** Renders the dashboard JSON ({tabs:[{label,kind,items:[...]}]}). */
    void setFeed(JSONObject root) {
        applyFeed(root, true);
    }

    private String appliedFeedSig = "";

    /** Renderiza o feed so se o conteudo (tabs+items) mudou desde a ultima
     * renderizacao, evitando recriar um grid identico a cada refresh.
     *
     * <p>Retorna true se re-renderizou (UI atualizada), false se pulou (nada
     * mudou, foco preservado, UI igual). */
    boolean applyFeed(JSONObject root, boolean preloadImages) {
        // The signature covers kind, label, item count and each item's title, teams, logos, image,
        // poster, tmdb_id, status, scores, horario, channel fields and openable flag.
        String sig = stableFeedSig(root);
        // The check only skips when pills already exist. After a message state with no tabs, the
        // feed is always rendered again, even when the signature matches.
        if (sig.equals(appliedFeedSig) && !tabButtons.isEmpty()) return false;
        appliedFeedSig = sig;
        int prevTab = activeTabIndex;
        // Invalida tudo: firstCard e tab buttons serao rebuilt; as grids cacheadas
        // pertencem ao feed antigo.
        clearSportsGridCache();
        // Both indices are reset along with the cache. Otherwise selectTab's early return could
        // match a grid index from the old feed.
        renderedSportsTabIndex = -1; lastSportsTabIndex = -1;
        tabs.clear();
        tabRow.removeAllViews();
        tabButtons.clear();

        JSONArray tabArr = root != null ? root.optJSONArray("tabs") : null;
        if (tabArr != null) {
            for (int i = 0; i < tabArr.length(); i++) {
                JSONObject t = tabArr.optJSONObject(i);
                // Only "vod" and "sports" tabs are shown.
                if (t != null && ("vod".equals(t.optString("kind")) || "sports".equals(t.optString("kind")))) tabs.add(t);
            }
        }

        if (tabs.isEmpty()) {
            showMessage("Nenhum conteúdo disponível.");
            // This returns true because the view did change: it now shows the message and no
            // pills.
            return true;
        }

        for (int i = 0; i < tabs.size(); i++) {
            JSONObject t = tabs.get(i);
            TextView pill = makeTab(t.optString("label", "—"));
            pill.setId(View.generateViewId());
            // Only the first pill escapes LEFT to the left bar. The others use normal focus
            // movement between pills.
            if (i == 0) escapeLeftToHome(pill); // LEFT do primeiro filtro -> volta à barra da esquerda
            final int idx = i;
            pill.setOnClickListener(v -> selectTab(idx));
            // D-pad nav uses FOCUS (not select), so highlight the tab when it's focused.
            pill.setOnFocusChangeListener((v, hasFocus) -> {
                // D-pad movement across pills only changes focus, so focusing a pill selects its
                // tab. The index check stops a re-render when the active pill merely regains
                // focus.
                if (hasFocus && idx != activeTabIndex) selectTab(idx);
            });
            tabRow.addView(pill);
            tabButtons.add(pill);
        }
        int startTab = (prevTab >= 0 && prevTab < tabs.size()) ? prevTab : 0;
        // Pre-constroi todos os grids de esporte uma unica vez (cache no host);
        // a selecao de tab depois so alterna visibilidade.
        prebuildAllSportsGrids();
        selectTab(startTab);
        // Images are preloaded only after the views are built, and only when the caller asks for
        // it.
        if (preloadImages) Net.preloadFeedImages(root);
        return true;
    }

    /** Assinatura deterministica do conteudo das tabs (kind, label, numero de
     * itens e, por item, titulo, times, escudos, imagens, tmdb_id, status, placar,
     * horario, canais e openable) pra decidir se o refresh vale re-render. */
    private static String stableFeedSig(JSONObject root) {
        // Tabs of every kind go into the signature, including ones applyFeed filters out. A change
        // in a tab that is never shown still forces a full re-render.
        if (root == null) return "";
        StringBuilder sb = new StringBuilder();
        JSONArray tabArr = root.optJSONArray("tabs");
        if (tabArr == null) return "";
        for (int i = 0; i < tabArr.length(); i++) {
            JSONObject t = tabArr.optJSONObject(i);
            if (t == null) continue;
            sb.append(t.optString("kind")).append('|').append(t.optString("label")).append('|');
            JSONArray items = t.optJSONArray("items");
            int n = items != null ? items.length() : 0;
            // The count is appended before the items, so a null item that is skipped still changes
            // the signature through n.
            sb.append(n).append('|');
            for (int j = 0; j < n; j++) {
                JSONObject it = items.optJSONObject(j);
                if (it == null) continue;
                sb.append(it.optString("title")).append(';')
                  .append(it.optString("time_1")).append(';')
                  .append(it.optString("time_2")).append(';')
                  .append(it.optString("time_1_imagem")).append(';')
                  .append(it.optString("time_2_imagem")).append(';')
                  .append(it.optString("image")).append(';')
                  .append(it.optString("poster")).append(';')
                  .append(it.optInt("tmdb_id")).append(';')
                  .append(it.optString("status_badge")).append(';')
                  .append(it.optString("status_label")).append(';')
                  .append(it.optString("horario")).append(';')
                  .append(it.optBoolean("score_available")).append(';')
                  .append(it.optString("score_1")).append(';')
                  .append(it.optString("score_2")).append(';')
                  .append(it.optString("canais_texto")).append(';')
                  .append(it.optString("canais_play")).append(';')
                  .append(it.optString("canais")).append(';')
                  .append(it.optBoolean("openable")).append(';');
            }
            sb.append('#');
        }
        return sb.toString();
    }

    /** Whether at least one category pill was rendered. */
    boolean hasContent() { return !tabButtons.isEmpty(); }

    private TextView makeTab(String label) {
        TextView t = new TextView(getContext());
        t.setText(label);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        t.setTextColor(MUTED);
        t.setGravity(Gravity.CENTER);
        t.setFocusable(true);
        int ph = dp(14);
        int pv = dp(6);
        t.setPadding(ph, pv, ph, pv);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp(4);
        lp.rightMargin = dp(4);
        t.setLayoutParams(lp);
        t.setBackground(pill(0, BORDER));
        return t;
    }

    private void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) return;
        // Mesma tab esportiva ja renderizada e visivel: nada a fazer (evita
        // refazer a cadeia de foco a cada focus change no pill).
        if (index == activeTabIndex && renderedSportsTabIndex == index
                && !"vod".equals(tabs.get(index).optString("kind"))
                && sportsGridVisible()) return;
        activeTabIndex = index;
        // Each tab switch starts outside banner control mode.
        vodBannerControl = false;
        int firstTabId = -1;
        for (int i = 0; i < tabButtons.size(); i++) {
            TextView t = tabButtons.get(i);
            boolean active = i == index;
            t.setTextColor(active ? Color.WHITE : MUTED);
            t.setBackground(pill(active ? 0x22FFFFFF : 0, active ? ACCENT : BORDER));
            if (active) firstTabId = t.getId();
        }
        // The active pill's view id is passed on as the UP target for the cards or the banner.
        renderItems(tabs.get(index), firstTabId);
    }

    // Ultima tab esportiva mostrada antes de entrar numa tab VOD.
    private int lastSportsTabIndex = -1;

    // Indice da tab cuja grid esta atualmente mostrada em sportsHost (-1 = nenhuma).
    private int renderedSportsTabIndex = -1;

    private void renderItems(JSONObject tab, int firstTabId) {
        stopVodRotation();
        JSONArray items = tab.optJSONArray("items");
        if (items == null || items.length() == 0) {
            // Sem itens na tab selecionada: descarta o cache e mostra a mensagem da tab.
            clearSportsGridCache();
            renderedSportsTabIndex = -1;
            firstCard = null;
            showMessage(tab.optString("empty", "Nenhum item no momento."));
            return;
        }
        emptyView.setVisibility(GONE);

        if ("vod".equals(tab.optString("kind"))) {
            // Tab VOD: esconde as grids esportivas e mostra o banner.
            if (renderedSportsTabIndex >= 0) {
                hideAllSportsGrids();
                lastSportsTabIndex = renderedSportsTabIndex;
            }
            firstCard = null;
            scroller.setVisibility(GONE);
            bannerHost.setVisibility(VISIBLE);
            renderVodBanner(items, firstTabId);
            return;
        }

        // Tab esportiva: constroi a grid se ainda nao estiver no cache e a mostra.
        bannerHost.setVisibility(GONE);
        scroller.setVisibility(VISIBLE);
        // ensure comes before show because the cache may have been cleared by an empty tab or a
        // new feed since prebuild.
        ensureSportsGridCached(activeTabIndex, firstTabId);
        showSportsGrid(activeTabIndex, firstTabId);
        renderedSportsTabIndex = activeTabIndex;
    }

    /** A grid da tab ativa está visível e tem conteúdo? (helper pra selectTab early-return) */
    private boolean sportsGridVisible() {
        LinearLayout v = sportsGridCache.get(activeTabIndex);
        return v != null && v.getVisibility() == VISIBLE && v.getChildCount() > 0;
    }

    /** Esconde todas as grids do cache attached em {@link #sportsHost}. */
    private void hideAllSportsGrids() {
        for (LinearLayout g : sportsGridCache.values()) g.setVisibility(GONE);
    }

    /** Torna visível a grid da tab idx (escondendo as demais), resolve
     * {@link #firstCard} e reconecta a cadeia de foco. */
    private void showSportsGrid(int idx, int focusUpId) {
        LinearLayout v = null;
        for (Map.Entry<Integer, LinearLayout> e : sportsGridCache.entrySet()) {
            // The Integer key is unboxed here, so the comparison is by value and not by reference.
            boolean active = e.getKey() == idx;
            e.getValue().setVisibility(active ? VISIBLE : GONE);
            if (active) v = e.getValue();
        }
        if (v != null) {
            pickFirstCardFromGrid(v);
            updateSportsFocusChain(focusUpId);
        }
    }

    /** Constrói de antemão as grids de todas as tabs esportivas. */
    private void prebuildAllSportsGrids() {
        for (int i = 0; i < tabs.size(); i++) {
            if ("sports".equals(tabs.get(i).optString("kind"))) {
                ensureSportsGridCached(i, tabButtons.get(i).getId());
            }
        }
    }

    /** Constrói a grid de uma tab esportiva se ainda não estiver no cache. Grids
     * de tabs diferentes coexistem em {@link #sportsGridCache}; a nova entra GONE. */
    private void ensureSportsGridCached(int index, int focusUpId) {
        if (sportsGridCache.containsKey(index)) return; // já construído
        if (index < 0 || index >= tabs.size()) return;
        JSONObject tab = tabs.get(index);
        if (!"sports".equals(tab.optString("kind"))) return;
        JSONArray items = tab.optJSONArray("items");
        if (items == null || items.length() == 0) return;

        // Constrói novo holder de grid (dois cards por coluna)
        sportsGridCache.put(index, buildSportsGridHolder(items, focusUpId));
        LinearLayout v = sportsGridCache.get(index);
        // A new grid starts hidden, and only showSportsGrid makes a grid visible.
        v.setVisibility(GONE); // visibilidade é alternada por showSportsGrid

        FrameLayout.LayoutParams hp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hp.gravity = Gravity.CENTER;
        sportsHost.addView(v, hp);
    }

    /** Cria um novo holder horizontal para a grid de uma tab esportiva. */
    private LinearLayout newSportsGridHolder() {
        // Colunas lado a lado da esquerda pra direita, centralizadas.
        LinearLayout v = new LinearLayout(getContext());
        v.setOrientation(HORIZONTAL);
        v.setGravity(Gravity.CENTER);
        // Sem clip: o card focado (scale 1.03) pode passar dos limites do holder.
        v.setClipChildren(false);
        v.setClipToPadding(false);
        return v;
    }

    /** Remove todas as grids esportivas do cache e do host. */
    private void clearSportsGridCache() {
        for (LinearLayout g : sportsGridCache.values()) sportsHost.removeView(g);
        sportsGridCache.clear();
    }

    /** Resolve o {@link #firstCard} como o 1o card da 1a coluna do holder. */
    private void pickFirstCardFromGrid(LinearLayout grid) {
        firstCard = null;
        if (grid == null || grid.getChildCount() == 0) return;
        View col = grid.getChildAt(0);
        if (col instanceof ViewGroup && ((ViewGroup) col).getChildCount() > 0) {
            firstCard = ((ViewGroup) col).getChildAt(0);
        }
    }

    /** Aponta o UP do 1o card para focusUpId e o DOWN de cada tab button para o 1o card. */
    private void updateSportsFocusChain(int focusUpId) {
        final View fc = firstCard;
        final int firstId;
        if (fc != null) {
            firstId = fc.getId();
            // Only the first card's UP is refreshed here. The other cards keep the id given when
            // the grid was built, which is the same tab's pill.
            fc.setNextFocusUpId(focusUpId);
        } else {
            firstId = -1;
        }
        // Every pill points DOWN at the active grid's first card. When the grid has no card, the
        // link is cleared so DOWN does not jump to a card from another tab.
        for (TextView tb : tabButtons) tb.setNextFocusDownId(firstId != -1 ? firstId : NO_ID);
    }

    /** Constrói a grid horizontal para os jogos (dois cards por coluna). */
    private LinearLayout buildSportsGridHolder(JSONArray items, int focusUpId) {
        LinearLayout grid = newSportsGridHolder();
        grid.setPadding(dp(3), dp(4), dp(3), dp(4));
        int n2 = items.length();
        int ci = 0;
        // Items are paired in index order, one column per pair. For example, 5 items give 3
        // columns, and the last column holds a single card. A null item at an even index skips the
        // whole column, and its partner at r + 1 is dropped with it.
        for (int r = 0; r < n2; r += 2) {
            JSONObject item1 = items.optJSONObject(r);
            if (item1 == null) continue;
            LinearLayout col = new LinearLayout(getContext());
            col.setOrientation(VERTICAL);
            col.setClipChildren(false);
            col.setClipToPadding(false);
            LayoutParams ccp = new LayoutParams(dp(CARD_W), LayoutParams.WRAP_CONTENT);
            ccp.rightMargin = dp(8);
            col.setLayoutParams(ccp);

            View v1 = buildCard(item1);
            v1.setId(View.generateViewId());
            v1.setNextFocusUpId(focusUpId);
            // ci counts only columns actually built, so LEFT escapes from the leftmost visible
            // column even if earlier items were null.
            if (ci == 0) escapeLeftToHome(v1); // LEFT na 1a coluna -> volta à barra
            col.addView(v1, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            JSONObject item2 = (r + 1 < n2) ? items.optJSONObject(r + 1) : null;
            if (item2 != null) {
                View v2 = buildCard(item2);
                v2.setId(View.generateViewId());
                // DOWN do 2o card vai para rv_brand.
                v2.setNextFocusDownId(ID_RV_BRAND);
                if (ci == 0) escapeLeftToHome(v2); // idem para o 2o card da 1a coluna
                LayoutParams cp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                cp2.topMargin = dp(8);
                col.addView(v2, cp2);
            } else {
                // Coluna sem segundo card (item impar) - DOWN tambem vai para rv_brand.
                v1.setNextFocusDownId(ID_RV_BRAND);
            }
            grid.addView(col);
            ci++;
        }
        return grid;
    }

    // IDs de navegação para views fora deste componente.
    private static final int ID_RB_HOME = R.id.rb_home;
    private static final int ID_RV_BRAND = R.id.rv_brand;

    // ---- VOD rotating banner --------------------------------------------

    private FrameLayout buildBanner(Context ctx) {
        FrameLayout f = new FrameLayout(ctx);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFF0B111C);
        bg.setCornerRadius(dp(14));
        f.setBackground(bg);
        f.setClipToOutline(true);

        bannerImg = new ImageView(ctx);
        bannerImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        f.addView(bannerImg, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        View shade = new View(ctx);
        shade.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xF2070B12, 0xB3070B12, 0x00070B12}));
        f.addView(shade, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.BOTTOM);
        content.setPadding(dp(22), dp(16), dp(18), dp(16));
        // Text column takes 60% of the screen width, anchored bottom-start.
        int contentW = (int) (getResources().getDisplayMetrics().widthPixels * 0.60f);
        FrameLayout.LayoutParams cp = new FrameLayout.LayoutParams(
                contentW, FrameLayout.LayoutParams.MATCH_PARENT);
        cp.gravity = Gravity.START | Gravity.BOTTOM;
        f.addView(content, cp);

        bannerLabel = new TextView(ctx);
        bannerLabel.setText("CINEMA E STREAMING");
        bannerLabel.setTextColor(0xFF9FB0C6);
        bannerLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        bannerLabel.setLetterSpacing(0.18f);
        bannerLabel.setSingleLine(true);
        content.addView(bannerLabel);

        bannerTitle = new TextView(ctx);
        bannerTitle.setTextColor(Color.WHITE);
        bannerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        bannerTitle.setTypeface(bannerTitle.getTypeface(), android.graphics.Typeface.BOLD);
        bannerTitle.setMaxLines(1);
        bannerTitle.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tp.topMargin = dp(4);
        content.addView(bannerTitle, tp);

        bannerSub = new TextView(ctx);
        bannerSub.setTextColor(0xFFE0E6EF);
        bannerSub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        bannerSub.setSingleLine(true);
        LayoutParams sp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sp.topMargin = dp(6);
        content.addView(bannerSub, sp);

        bannerDesc = new TextView(ctx);
        bannerDesc.setTextColor(0xFFC7D0DD);
        bannerDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        bannerDesc.setMaxLines(3);
        bannerDesc.setEllipsize(TextUtils.TruncateAt.END);
        // This local named dp does not hide the dp() method. Java resolves the call on the next
        // line to the method.
        LayoutParams dp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dp.topMargin = dp(8);
        content.addView(bannerDesc, dp);

        dotsRow = new LinearLayout(ctx);
        dotsRow.setOrientation(HORIZONTAL);
        dotsRow.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams dry = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dry.topMargin = dp(12);
        content.addView(dotsRow, dry);

        // Focus ring drawn as the banner's foreground while it has focus.
        final GradientDrawable focusFg = new GradientDrawable();
        focusFg.setColor(Color.TRANSPARENT);
        focusFg.setCornerRadius(dp(14));
        focusFg.setStroke(dp(2), FOCUS);
        f.setFocusable(true);
        f.setFocusableInTouchMode(false);
        f.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                ((FrameLayout) v).setForeground(hasFocus ? focusFg : null);
                if (!hasFocus) {
                    vodBannerControl = false;
                    startVodRotation();
                } else {
                    stopVodRotation();
                }
            }
        });
        // Em touch, um toque no banner alterna o modo controle (trocar de filme).
        f.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Only touch taps toggle here. Remote CENTER and ENTER toggle through the key
                // listener below.
                if (v.isInTouchMode()) toggleBannerControl();
            }
        });
        // CENTER/ENTER alternam o modo controle. Com controle: ESQUERDA/DIREITA trocam
        // de filme; sem controle: ESQUERDA volta para a barra da esquerda.
        f.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent ev) {
                // Only ACTION_DOWN is handled. Key-up events always pass through unhandled.
                if (ev.getAction() != KeyEvent.ACTION_DOWN) return false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_ENTER
                        || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    toggleBannerControl();
                    return true;
                }
                // Outside control mode, every key except LEFT returns false. UP and DOWN then
                // follow the banner's nextFocus ids.
                if (!vodBannerControl) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        View rbHome = v.getRootView().findViewById(R.id.rb_home);
                        if (rbHome != null && rbHome.requestFocus()) return true;
                    }
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // No primeiro filme, ESQUERDA tenta voltar para a barra da esquerda
                    // (saindo do modo controle); senão volta um filme.
                    if (vodIndex <= 0) {
                        View rbHome = v.getRootView().findViewById(R.id.rb_home);
                        if (rbHome != null && rbHome.requestFocus()) {
                            vodBannerControl = false;
                            startVodRotation();
                            return true;
                        }
                    }
                    showVodItem(vodIndex - 1);
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    showVodItem(vodIndex + 1);
                    return true;
                }
                return false;
            }
        });
        return f;
    }

    /** Alterna o modo controle manual do banner. Ligado pausa a rotacao; desligando
     * devolve o foco para a categoria ativa e retoma a rotacao. */
    private void toggleBannerControl() {
        // Turning control off moves focus to the active pill. The banner's focus listener then
        // also restarts rotation. The second start is harmless, because startVodRotation cancels
        // any pending callback first.
        vodBannerControl = !vodBannerControl;
        if (vodBannerControl) {
            bannerHost.requestFocus();
            stopVodRotation();
        } else {
            if (activeTabIndex >= 0 && activeTabIndex < tabButtons.size()) {
                tabButtons.get(activeTabIndex).requestFocus();
            } else {
                bannerHost.clearFocus();
            }
            startVodRotation();
        }
    }

    /**
     * setterIndex receives the active pill's view id, not an index. It becomes the banner's UP
     * target.
     */
    private void renderVodBanner(JSONArray items, int setterIndex) {
        vodItems = items;
        vodIndex = 0;
        vodBannerControl = false;
        // setNextFocus*Id dos tabs precisa de um id no banner.
        if (bannerHost.getId() == View.NO_ID) bannerHost.setId(View.generateViewId());
        bannerHost.setNextFocusUpId(setterIndex);
        // DOWN do banner vai para rv_brand.
        bannerHost.setNextFocusDownId(ID_RV_BRAND);
        firstCard = bannerHost;
        dotsRow.removeAllViews();
        int n = items.length();
        for (int i = 0; i < n; i++) {
            View d = new View(getContext());
            // As in buildBanner, the local dp and the dp() call do not clash.
            LayoutParams dp = new LayoutParams(dp(6), dp(6));
            dp.rightMargin = dp(5);
            dotsRow.addView(d, dp);
        }
        // DOWN dos filtros vai para o banner.
        for (TextView tab : tabButtons) tab.setNextFocusDownId(bannerHost.getId());
        showVodItem(0);
        startVodRotation();
    }

    private void showVodItem(int index) {
        if (vodItems == null || vodItems.length() == 0) return;
        int n = vodItems.length();
        // The index wraps in both directions. With n = 4, an index of -1 becomes 3 and an index of
        // 4 becomes 0.
        vodIndex = ((index % n) + n) % n;
        JSONObject it = vodItems.optJSONObject(vodIndex);
        // vodIndex is already updated here. A null item leaves the previous image and text on
        // screen, while the dots still move.
        if (it == null) return;
        // image, ou poster quando image vier vazio.
        String img = it.optString("image", "");
        if (img.isEmpty()) img = it.optString("poster", "");
        Net.loadImage(bannerImg, img);
        bannerTitle.setText(it.optString("title", ""));
        bannerSub.setText(it.optString("subtitle", ""));
        bannerDesc.setText(it.optString("description", ""));
        // The dot count matches the item count, because renderVodBanner builds one dot per item.
        for (int i = 0; i < dotsRow.getChildCount(); i++) {
            View d = dotsRow.getChildAt(i);
            boolean on = i == vodIndex;
            GradientDrawable c = new GradientDrawable();
            c.setShape(GradientDrawable.OVAL);
            c.setColor(on ? 0xFFFFFFFF : 0x55FFFFFF);
            d.setBackground(c);
        }
    }

    private void startVodRotation() {
        stopVodRotation();
        // With zero or one item there is nothing to rotate, so no callback is posted.
        if (vodItems == null || vodItems.length() <= 1) return;
        vodRotate = new Runnable() {
            public void run() {
                // Avanca so com o banner visivel, sem foco e fora do modo controle;
                // caso contrario a rotacao para ate ser reiniciada.
                if (bannerHost.isShown() && !vodBannerControl && !bannerHost.hasFocus()
                        && vodItems != null && vodItems.length() > 1) {
                    showVodItem(vodIndex + 1);
                    // It reposts `this`, the same object held in vodRotate, so stopVodRotation can
                    // still cancel a chain that is already running.
                    Net.MAIN.postDelayed(this, VOD_ROTATE_MS);
                }
            }
        };
        Net.MAIN.postDelayed(vodRotate, VOD_ROTATE_MS);
    }

    private void stopVodRotation() {
        if (vodRotate != null) { Net.MAIN.removeCallbacks(vodRotate); vodRotate = null; }
    }

    /** Foca o primeiro card da tab ativa (ou o banner), se estiver visível. */
    boolean focusFirstCard() {
        // isShown also requires every ancestor to be visible, so a card in a hidden grid or a
        // hidden banner is never focused.
        if (firstCard != null && firstCard.isShown()) return firstCard.requestFocus();
        return false;
    }

    /** LEFT na view -> foca a barra da esquerda (R.id.rb_home). Se ela não existir
     * ou o requestFocus falhar, a tecla segue adiante. */
    private void escapeLeftToHome(View target) {
        // This replaces any key listener already set on the view. If rb_home is missing or refuses
        // focus, LEFT passes on to normal handling.
        target.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent ev) {
                if (ev.getAction() != KeyEvent.ACTION_DOWN
                        || keyCode != KeyEvent.KEYCODE_DPAD_LEFT) return false;
                View rbHome = v.getRootView().findViewById(R.id.rb_home);
                return rbHome != null && rbHome.requestFocus();
            }
        });
    }

    private static List<String> canaisOf(JSONObject item) {
        List<String> names = new ArrayList<>();
        JSONArray play = item.optJSONArray("canais_play");
        // canais_play wins whenever it has at least one entry. Otherwise canais is used.
        if (play == null || play.length() == 0) play = item.optJSONArray("canais");
        addNames(names, play);
        return names;
    }

    private static void addNames(List<String> out, JSONArray arr) {
        if (arr == null) return;
        for (int i = 0; i < arr.length(); i++) {
            // Names are trimmed, blanks are skipped and duplicates are dropped case-insensitively.
            // For example, ["ESPN", "espn ", " "] yields ["ESPN"].
            String n = arr.optString(i, "").trim();
            if (n.isEmpty()) continue;
            boolean dup = false;
            for (String e : out) if (e.equalsIgnoreCase(n)) { dup = true; break; }
            if (!dup) out.add(n);
        }
    }

    // ---- Card ------------------------------------------------------------

    private View buildCard(final JSONObject item) {
        final Context ctx = getContext();
        LinearLayout card = new LinearLayout(ctx);
        card.setOrientation(VERTICAL);
        card.setPadding(dp(9), dp(8), dp(9), dp(8));

        final GradientDrawable normal = card(BG_CARD, BORDER);
        final GradientDrawable focused = cardFocus();
        card.setBackground(normal);

        String status = item.optString("status_badge", "scheduled");
        final boolean live = "live".equals(status);
        final boolean finished = "finished".equals(status);

        // HEAD: campeonato + badge (AO VIVO / ENCERRADO).
        LinearLayout head = new LinearLayout(ctx);
        head.setOrientation(HORIZONTAL);
        head.setGravity(Gravity.CENTER_VERTICAL);
        TextView league = new TextView(ctx);
        league.setText(item.optString("campeonato", ""));
        league.setTextColor(MUTED);
        league.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        league.setSingleLine(true);
        league.setEllipsize(TextUtils.TruncateAt.END);
        // Weight 1 gives the league name the spare width and pushes the badge to the end of the
        // row.
        head.addView(league, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (live || finished) {
            TextView bp = new TextView(ctx);
            bp.setText(live ? "● AO VIVO" : "ENCERRADO");
            bp.setTextColor(live ? LIVE : MUTED);
            bp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            bp.setSingleLine(true);
            bp.setTypeface(bp.getTypeface(), android.graphics.Typeface.BOLD);
            int pv2 = dp(2), ph2 = dp(6);
            bp.setPadding(ph2, pv2, ph2, pv2);
            bp.setBackground(pill(live ? 0x33F87171 : 0x22FFFFFF, 0));
            LayoutParams bpp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            bpp.leftMargin = dp(6);
            head.addView(bp, bpp);
        }
        card.addView(head);

        // CONTENT: team logos + names.
        LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        LayoutParams co = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        co.topMargin = dp(6);
        co.bottomMargin = dp(6);
        content.setLayoutParams(co);
        content.addView(teamCol(ctx, item.optString("time_1", ""), item.optString("time_1_imagem", "")));
        TextView vs = new TextView(ctx);
        vs.setText("×");
        vs.setTextColor(MUTED);
        vs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LayoutParams vp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        vp.leftMargin = dp(4);
        vp.rightMargin = dp(4);
        vs.setLayoutParams(vp);
        content.addView(vs);
        content.addView(teamCol(ctx, item.optString("time_2", ""), item.optString("time_2_imagem", "")));
        card.addView(content);

        // Status line: placar, horario ou rotulo de status.
        String badge = item.optString("status_badge", "scheduled");
        // The label falls back to horario only when status_label is absent.
        String label = item.optString("status_label", item.optString("horario", ""));
        String horario = item.optString("horario", "");
        boolean hasScore = item.optBoolean("score_available", false);
        // This is built from both scores, for example "2 × 1". It is shown only when
        // score_available is true.
        String score = item.optString("score_1", "") + " × " + item.optString("score_2", "");
        TextView status2 = new TextView(ctx);
        status2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        status2.setGravity(Gravity.CENTER);
        status2.setSingleLine(true);
        int sp3 = dp(3), sh = dp(9);
        status2.setPadding(sh, sp3, sh, sp3);
        // live sem placar -> horario ou rotulo de acao. Com placar -> placar.
        if ("live".equals(badge)) {
            if (hasScore) {
                status2.setText(score);
                status2.setTextColor(TEXT);
            } else {
                status2.setText(horario.isEmpty() ? "TOQUE PARA ASSISTIR" : horario);
                status2.setTextColor(ACCENT);
            }
            status2.setBackground(pill(0x22FFFFFF, 0));
        } else if ("finished".equals(badge)) {
            status2.setText(hasScore ? score : (horario.isEmpty() ? "" : horario));
            status2.setTextColor(hasScore ? TEXT : MUTED);
            status2.setBackground(pill(0x22FFFFFF, 0));
        } else {
            status2.setText(label.isEmpty() ? "" : label);
            status2.setTextColor(ACCENT);
            status2.setBackground(pill(0x22FFFFFF, 0));
        }
        LayoutParams fp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fp.gravity = Gravity.CENTER_HORIZONTAL;
        status2.setLayoutParams(fp);
        card.addView(status2);

        // Footer: CHANNELS row — rendered when present.
        String canais = item.optString("canais_texto", "");
        if (!canais.isEmpty()) {
            TextView chans = new TextView(ctx);
            chans.setText(canais);
            chans.setTextColor(MUTED);
            chans.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            chans.setGravity(Gravity.CENTER);
            chans.setSingleLine(true);
            chans.setEllipsize(TextUtils.TruncateAt.END);
            LayoutParams cp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            cp2.topMargin = dp(6);
            chans.setLayoutParams(cp2);
            card.addView(chans);
        }

        // openable is read once, when the card is built. A later feed change reaches it only
        // through a re-render.
        final boolean openable = item.optBoolean("openable", false);
        card.setFocusable(true);
        card.setFocusableInTouchMode(false);
        card.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                v.setBackground(hasFocus ? focused : normal);
                float s = hasFocus ? 1.03f : 1.0f;
                v.setScaleX(s);
                v.setScaleY(s);
            }
        });
        card.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (openable) {
                    // Open the game's channels (canais_play, or canais) in the player.
                    Play.open(ctx, homeFragment, canaisOf(item), item.optString("title", ""));
                } else {
                    String msg = finished ? "Jogo encerrado" : "Disponível para assistir quando estiver AO VIVO";
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return card;
    }

    private View teamCol(Context ctx, String name, String url) {
        LinearLayout col = new LinearLayout(ctx);
        col.setOrientation(VERTICAL);
        col.setGravity(Gravity.CENTER);
        // Zero width with weight 1 splits the row's leftover width equally between the two team
        // columns.
        col.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageView logo = new ImageView(ctx);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        logo.setLayoutParams(new LayoutParams(dp(30), dp(30)));
        Net.loadImage(logo, url);
        col.addView(logo);
        TextView t = new TextView(ctx);
        t.setText(name);
        t.setTextColor(TEXT);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        t.setGravity(Gravity.CENTER);
        t.setSingleLine(true);
        t.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams tp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tp.topMargin = dp(4);
        t.setLayoutParams(tp);
        col.addView(t);
        return col;
    }

    // ---- Drawables --------------------------------------------------------

    private GradientDrawable pill(int fill, int stroke) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(fill);
        // A radius far above any pill's height always gives fully round ends.
        g.setCornerRadius(dp(999));
        if (stroke != 0) g.setStroke(dp(1), stroke);
        return g;
    }

    private GradientDrawable card(int fill, int stroke) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(fill);
        g.setCornerRadius(dp(12));
        g.setStroke(dp(1), stroke);
        return g;
    }

    private GradientDrawable cardFocus() {
        GradientDrawable g = new GradientDrawable();
        g.setColor(0xFF1B2434);
        g.setCornerRadius(dp(12));
        g.setStroke(dp(2), FOCUS);
        return g;
    }
}
