/*
 * Draws a client-side jobs menu from a JobsMenuSnapshot: a header with the balance and five tabs,
 * one body view picked by viewMode, an optional notice banner and an optional modal join or leave
 * dialog. Each frame rebuilds a list of Clickable hit areas while drawing, in virtual coordinates
 * that are the screen size divided by the UI scale, and left clicks are matched against that list,
 * so hit testing always reflects the last rendered frame. Player actions (join, leave, deposit,
 * and refresh on tab change) go out as JobsMenuActionPayload, and a replacement snapshot comes
 * back through updateSnapshot, which re-checks the selected profession and deposit. Scroll offsets
 * are kept per view and are bounded again on wheel input and during rendering.
 */
package torterix.mc.jobs_cobb.client.gui;

import torterix.mc.jobs_cobb.model.JobsMenuSnapshot;
import torterix.mc.jobs_cobb.network.JobsMenuActionPayload;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1074;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import org.lwjgl.glfw.GLFW;

/**
 * Client-only screen that keeps all menu state in its own fields; only the snapshot comes from
 * outside, and it is replaced whole by updateSnapshot.
 */
@Environment(EnvType.CLIENT)
public class JobsMenuScreen extends class_437 {
    private static final int OVERLAY = 0x9804080E;
    private static final int PANEL = 0xF00C141D;
    private static final int PANEL_ALT = 0xF0131E2B;
    private static final int CARD = 0xF0172432;
    private static final int BORDER = 0xFF344352;
    private static final int TEXT = 0xFFEAF1F8;
    private static final int MUTED = 0xFFA9B5C2;
    private static final int BLUE = 0xFF76B0FF;
    private static final int GOLD = 0xFFF1C24B;
    private static final int GREEN = 0xFF7BD978;
    private static final int RED = 0xFFE26A6A;
    private static final int PURPLE = 0xFFC892FF;

    /**
     * Every number shown through format() uses this one shared instance, so digit grouping follows
     * French conventions whatever the game language is.
     */
    private static final NumberFormat NUMBERS = NumberFormat.getIntegerInstance(Locale.FRANCE);
    /**
     * Maps a profession id to an item id for its icon; iconFor falls back to "minecraft:book" for
     * ids missing here. Map.of builds an immutable map and fails at class initialisation if a key
     * is duplicated.
     */
    private static final Map<String, String> PROFESSION_ICONS = Map.of(
            "miner", "minecraft:diamond_pickaxe",
            "farmer", "minecraft:wheat",
            "fisher", "minecraft:fishing_rod",
            "breeder", "minecraft:egg",
            "builder", "minecraft:bricks",
            "pokemon_hunter", "cobblemon:poke_ball",
            "apothecary", "minecraft:potion",
            "artisan", "minecraft:crafting_table",
            "ranger", "minecraft:compass");

    /**
     * Every view and helper reads this field directly, so the frame after updateSnapshot already
     * shows the new data.
     */
    private JobsMenuSnapshot snapshot;
    /**
     * Picks both the body view and, inside layout(), how the panel height is fitted to whole rows.
     */
    private ViewMode viewMode = ViewMode.PROFESSIONS;
    private DialogMode dialogMode = DialogMode.NONE;
    /**
     * Profession highlighted in the Jobs tab and joined by the join dialog; it may differ from the
     * active profession, and it can be null when the snapshot lists no professions.
     */
    private String selectedProfessionId;
    /**
     * Only meaningful while it matches a deposit-tracked objective of activeProfession();
     * selectedDepositObjective returns null otherwise.
     */
    private String selectedDepositObjectiveId;
    /**
     * Holds 0 when nothing can be deposited; otherwise clampDepositAmount and amountButton keep it
     * between 1 and maxDepositAmount of the chosen objective.
     */
    private long depositAmount;
    /**
     * Text typed in the leave dialog, capped at 32 characters by method_25400; it is reset each
     * time the leave dialog is opened and sent as the confirmation argument.
     */
    private String leaveConfirmationInput = "";
    /**
     * The list views scroll in whole rows (profession, objective, deposit and reward scroll),
     * while profileScroll counts pixels.
     */
    private int professionScroll;
    private int profileScroll;
    private int objectiveScroll;
    private int depositScroll;
    private int rewardsScroll;
    /**
     * Rebuilt on every frame: cleared at the start of method_25394, cleared again by renderDialog
     * when a dialog is open, and filled through click().
     */
    private final List<Clickable> clickables = new ArrayList<>();

    /**
     * Chooses the starting selection before syncing the deposit, because syncSelectedDeposit goes
     * through activeProfession(), which reads selectedProfessionId.
     */
    public JobsMenuScreen(JobsMenuSnapshot snapshot) {
        super(class_2561.method_43471("jobs_cobb.screen.title"));
        this.snapshot = snapshot;
        // Prefers the snapshot's active profession, then the first profession listed; with an
        // empty list the selection stays null and the views show their empty states.
        this.selectedProfessionId = snapshot.activeProfessionId != null
                ? snapshot.activeProfessionId
                : snapshot.professions.stream().findFirst().map(profession -> profession.id).orElse(null);
        syncSelectedDeposit();
    }

    /**
     * Swaps in the server's newer snapshot while keeping the user's selection when it still
     * exists; scroll offsets are left as they are and are bounded again by the next render.
     */
    public void updateSnapshot(JobsMenuSnapshot next) {
        // Must be assigned before the lookup below, since profession() searches this.snapshot.
        this.snapshot = next;
        if (profession(this.selectedProfessionId) == null) {
            this.selectedProfessionId = next.activeProfessionId != null
                    ? next.activeProfessionId
                    : next.professions.stream().findFirst().map(profession -> profession.id).orElse(null);
        }
        // Re-validates the selected deposit objective and amount against the new inventory counts
        // and progress, e.g. an amount of 10 drops to 3 if only 3 more units are now needed.
        syncSelectedDeposit();
    }

    public boolean method_25421() {
        return false;
    }

    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Do not blur or darken the game world behind the screen.
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // All layout is computed in virtual units; the same scale divides the mouse coordinates in
        // method_25402 and method_25401, so drawing and hit testing agree.
        float scale = getUiScale();

        // Drops last frame's hit areas; every area registered below belongs to this frame.
        clickables.clear();

        // Pushes a scaled pose so every draw call below can use virtual coordinates; it is popped
        // before super.method_25394 runs.
        graphics.method_51448().method_22903();
        graphics.method_51448().method_22905(scale, scale, 1.0f);
        graphics.method_25294(0, 0, vWidth(), vHeight(), OVERLAY);
        // Recomputed each frame because its height depends on viewMode and, for the rewards view,
        // on the current profession's reward notes.
        Layout layout = layout();
        renderShell(graphics, layout);

        // The body rectangle is multiplied back by the scale before being passed to method_44379,
        // so those bounds are in unscaled units; e.g. with scale 0.8 a bodyX of 50 becomes 40.
        int sX = (int) (layout.bodyX() * scale);
        int sY = (int) (layout.bodyY() * scale);
        int sW = (int) (layout.bodyW() * scale);
        int sH = (int) (layout.bodyH() * scale);
        graphics.method_44379(sX, sY, sX + sW, sY + sH);

        switch (viewMode) {
            case PROFESSIONS -> renderProfessionsView(graphics, layout);
            case PROFILE -> renderProfileView(graphics, layout);
            case OBJECTIVES -> renderObjectivesView(graphics, layout);
            case DEPOSITS -> renderDepositsView(graphics, layout);
            case REWARDS -> renderRewardsViewScrollable(graphics, layout);
        }
        // Pairs with method_44379 above; the notice banner and dialog drawn after this are not
        // limited to the body rectangle.
        graphics.method_44380();

        // The banner is drawn after the body at headerY + 38 across the body width, so it lies
        // over the header subtitle and tabs while a notice key is set; green or red follows
        // noticeSuccess.
        if (!snapshot.noticeKey.isBlank()) {
            int x = layout.bodyX();
            int y = layout.headerY() + 38;
            panel(graphics, x, y, layout.bodyW(), 24, snapshot.noticeSuccess ? 0xD51B4E29 : 0xD56C2428,
                    snapshot.noticeSuccess ? GREEN : RED);
            graphics.method_25300(field_22793, tr(snapshot.noticeKey, snapshot.noticeArgs.toArray()),
                    x + layout.bodyW() / 2, y + 8, TEXT);
        }

        // Drawn last so it covers everything else; its clear of clickables also discards the tab
        // and body areas registered earlier in this frame.
        renderDialog(graphics);
        // Restores the unscaled pose so super.method_25394 draws in the screen's own coordinates.
        graphics.method_51448().method_22909();
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        float scale = getUiScale();
        // Converts to the same virtual units that click() stored the hit areas in.
        double vMouseX = mouseX / scale;
        double vMouseY = mouseY / scale;

        // Only the left button triggers menu actions; other buttons go straight to the superclass.
        if (button != 0) {
            return super.method_25402(mouseX, mouseY, button);
        }
        // Hit areas are walked from newest to oldest, so the last one registered in a frame wins
        // where areas overlap. While a dialog is open, its buttons are the only ones registered.
        for (int index = clickables.size() - 1; index >= 0; index--) {
            Clickable clickable = clickables.get(index);
            if (clickable.contains(vMouseX, vMouseY)) {
                clickable.action().run();
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        float scale = getUiScale();
        double vMouseX = mouseX / scale;
        double vMouseY = mouseY / scale;
        Layout layout = layout();
        // Only the sign of the wheel delta is used, so any wheel movement moves one step (one row,
        // or 24 pixels on the profile); positive values scroll up by lowering the offset, e.g.
        // verticalAmount 3.0 becomes 1 and professionScroll 4 becomes 3.
        int direction = (int) Math.signum(verticalAmount);
        // On the Jobs tab only the left profession list scrolls; the wheel over the details pane
        // falls through to the checks below and ends in the switch's default branch.
        if (viewMode == ViewMode.PROFESSIONS) {
            int listX = layout.bodyX();
            int listY = layout.bodyY();
            int listW = professionListWidth(layout);
            if (vMouseX >= listX && vMouseX < listX + listW && vMouseY >= listY && vMouseY < listY + layout.bodyH()) {
                professionScroll = class_3532.method_15340(professionScroll - direction, 0, maxProfessionScroll(layout));
                return true;
            }
        }
        // Wheel input outside the body rectangle is left to the superclass.
        if (vMouseX < layout.bodyX() || vMouseX >= layout.bodyX() + layout.bodyW()
                || vMouseY < layout.bodyY() || vMouseY >= layout.bodyY() + layout.bodyH()) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
        return switch (viewMode) {
            // The profile scrolls by 24 pixels per notch and is bounded by maxProfileScroll, which
            // comes from profileContentHeight.
            case PROFILE -> { profileScroll = class_3532.method_15340(profileScroll - direction * 24, 0, maxProfileScroll(layout)); yield true; }
            case OBJECTIVES -> { objectiveScroll = class_3532.method_15340(objectiveScroll - direction, 0, maxObjectiveScroll(layout)); yield true; }
            case DEPOSITS -> { depositScroll = class_3532.method_15340(depositScroll - direction, 0, maxDepositScroll(layout)); yield true; }
            case REWARDS -> { rewardsScroll = class_3532.method_15340(rewardsScroll - direction, 0, maxRewardsScroll(layout)); yield true; }
            default -> super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        };
    }

    @Override
    public boolean method_25400(char codePoint, int modifiers) {
        if (dialogMode == DialogMode.LEAVE
                && !Character.isISOControl(codePoint)
                && leaveConfirmationInput.length() < 32) {
            leaveConfirmationInput += codePoint;
            return true;
        }
        return super.method_25400(codePoint, modifiers);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (dialogMode == DialogMode.LEAVE
                && keyCode == GLFW.GLFW_KEY_BACKSPACE
                && !leaveConfirmationInput.isEmpty()) {
            leaveConfirmationInput = leaveConfirmationInput.substring(0, leaveConfirmationInput.length() - 1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && dialogMode != DialogMode.NONE) {
            dialogMode = DialogMode.NONE;
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Draws the outer panel, title, subtitle, balance chip and tab row, registering one hit area
     * per tab.
     */
    private void renderShell(class_332 graphics, Layout layout) {
        panel(graphics, layout.x(), layout.y(), layout.w(), layout.h(), PANEL, BORDER);
        drawScaledText(graphics, tr("jobs_cobb.screen.title"), layout.x() + 18, layout.headerY() + 13, TEXT,
                layout.compact() ? 1.12f : 1.25f);
        graphics.method_51433(field_22793, tr("jobs_cobb.screen.subtitle"), layout.x() + 18, layout.headerY() + 36, MUTED, false);

        String balanceLabel = snapshot.balance + " P";
        // Chip width is the label's text width plus 24 pixels of padding, passed through
        // method_15340 with 92 and 170 as bounds; e.g. a 40-pixel label asks for 64 and gets the
        // 92 minimum.
        int balanceW = class_3532.method_15340(field_22793.method_1727(balanceLabel) + 24, 92, 170);
        // Right-aligned with an 18-pixel inset from the panel edge, matching the title's left
        // inset.
        chip(graphics, layout.x() + layout.w() - balanceW - 18, layout.headerY() + 14, balanceW, 22, GOLD, balanceLabel);

        int tabX = layout.x() + 18;
        int tabY = layout.headerY() + (layout.compact() ? 62 : 68);
        int tabGap = layout.compact() ? 6 : 8;
        int availableTabsW = layout.w() - 36;
        int naturalTabsW = 0;
        // The natural tab widths sum to 460 (100 + 80 + 90 + 90 + 100); adding four gaps gives
        // 492, or 484 in compact mode.
        for (ViewMode mode : ViewMode.values()) {
            naturalTabsW += mode.width;
        }
        naturalTabsW += tabGap * (ViewMode.values().length - 1);
        // When the tabs don't fit, every tab width shrinks by the same factor, never below 0.72,
        // while the gaps stay fixed; e.g. 400 available against 492 natural gives 0.813, so a
        // 100-wide tab becomes 81.
        float tabScale = naturalTabsW > availableTabsW
                ? Math.max(0.72f, (float) availableTabsW / naturalTabsW)
                : 1.0f;
        for (ViewMode mode : ViewMode.values()) {
            int tabWidth = Math.round(mode.width * tabScale);
            boolean active = viewMode == mode;
            panel(graphics, tabX, tabY, tabWidth, 26, active ? 0xFF18314E : PANEL_ALT, active ? BLUE : BORDER);
            graphics.method_25300(field_22793, tr(mode.key), tabX + tabWidth / 2, tabY + 9, active ? TEXT : MUTED);
            // Each lambda captures its own mode; switchView only acts when that mode differs from
            // the current one.
            click(tabX, tabY, tabWidth, 26, () -> switchView(mode));
            tabX += tabWidth + tabGap;
        }
    }

    /**
     * Splits the body into a scrolling profession list on the left and a details pane on the right
     * with a 14-pixel gap between them.
     */
    private void renderProfessionsView(class_332 graphics, Layout layout) {
        int x = layout.bodyX();
        int y = layout.bodyY();
        int listW = professionListWidth(layout);
        int gap = 14;
        int detailsX = x + listW + gap;
        int detailsW = layout.bodyW() - listW - gap;
        panel(graphics, x, y, listW, layout.bodyH(), PANEL_ALT, BORDER);
        graphics.method_51433(field_22793, tr("jobs_cobb.professions.all"), x + 14, y + 14, GOLD, false);

        // Rows start 42 pixels below the list top and step by 50 (42 high plus an 8 gap), the same
        // numbers used by visibleProfessionRows and layout().
        int rowY = y + 42;
        int rowGap = 8;
        int rowH = 42;
        int visibleRows = visibleProfessionRows(layout);
        // Bounded by maxProfessionScroll here as well, so a snapshot with fewer professions cannot
        // make subList start past the end, even though professionScroll itself is not rewritten.
        int start = Math.min(professionScroll, maxProfessionScroll(layout));
        int end = Math.min(snapshot.professions.size(), start + visibleRows);
        for (JobsMenuSnapshot.ProfessionView profession : snapshot.professions.subList(start, end)) {
            boolean selected = profession.id.equals(selectedProfessionId);
            panel(graphics, x + 10, rowY, listW - 20, rowH,
                    selected ? 0xFF19334C : CARD, selected ? BLUE : BORDER);
            // Vertically centres the icon: with rowH 42, (42 - 16) / 2 gives 13, which beats the 7
            // minimum.
            drawItem(graphics, iconFor(profession.id), x + 18, rowY + Math.max(7, (rowH - 16) / 2), 1.0f);
            graphics.method_51433(field_22793, professionName(profession), x + 44, rowY + 7, selected ? TEXT : MUTED, false);
            if (rowH >= 38) {
                graphics.method_51433(field_22793, tr("jobs_cobb.common.level_short", profession.level)
                        + " \u00b7 " + gradeLabel(profession.gradeLabel) + " " + profession.gradeTier
                        , x + 44, rowY + 22, profession.active ? BLUE : MUTED, false);
            }
            graphics.method_51433(field_22793, profession.active ? tr("jobs_cobb.common.active") : tr("jobs_cobb.common.available_short"),
                    x + listW - 58, rowY + Math.max(10, (rowH - 8) / 2), profession.active ? GREEN : MUTED, false);
            // Choosing a row only changes the highlighted profession; syncSelectedDeposit runs
            // again because activeProfession() prefers the selection when it is active.
            click(x + 10, rowY, listW - 20, rowH, () -> {
                selectedProfessionId = profession.id;
                syncSelectedDeposit();
            });
            rowY += rowH + rowGap;
        }
        // The track runs from the first row down to 12 pixels above the list bottom and is hidden
        // when every profession fits.
        renderScrollBar(graphics, x + listW - 8, y + 42, layout.bodyH() - 54, snapshot.professions.size(), visibleRows, start);

        JobsMenuSnapshot.ProfessionView selected = selectedProfession();
        panel(graphics, detailsX, y, detailsW, layout.bodyH(), PANEL_ALT, BORDER);
        if (selected == null) {
            graphics.method_25300(field_22793, tr("jobs_cobb.professions.none"), detailsX + detailsW / 2, y + 40, MUTED);
            return;
        }

        drawItem(graphics, iconFor(selected.id), detailsX + 18, y + 20, 1.5f);
        drawScaledText(graphics, professionName(selected), detailsX + 58, y + 18, BLUE, 1.2f);
        graphics.method_51440(field_22793, class_2561.method_43470(professionDescription(selected)), detailsX + 58, y + 42, detailsW - 78, MUTED);
        if (selected.active) {
            chip(graphics, detailsX + detailsW - 74, y + 18, 54, 20, GREEN, tr("jobs_cobb.common.active"));
        }

        // The action row is anchored to the bottom of the details pane, and the objective card
        // below is sized against it.
        int actionY = y + layout.bodyH() - (layout.compact() ? 38 : 46);
        int cardY = y + (layout.compact() ? 76 : 92);
        int statGap = layout.compact() ? 8 : 12;
        int statH = layout.compact() ? 48 : 76;
        // Three stat columns need a details pane at least 420 wide. For example, width 500 with
        // gap 12 gives (500 - 36 - 24) / 3 = 146 per card; width 380 in two columns gives (380 -
        // 36 - 12) / 2 = 166.
        int statCols = detailsW >= 420 ? 3 : 2;
        int statW = Math.max(104, (detailsW - 36 - statGap * (statCols - 1)) / statCols);
        renderStatCard(graphics, detailsX + 18, cardY, statW, statH, tr("jobs_cobb.card.level"),
                tr("jobs_cobb.common.level_short", selected.level), gradeLabel(selected.gradeLabel) + " " + selected.gradeTier, BLUE);
        renderStatCard(graphics, detailsX + 18 + statW + statGap, cardY, statW, statH, tr("jobs_cobb.card.official_grade"), officialGrade(selected),
                selected.currentTierName == null ? tr("jobs_cobb.tiers.all_completed") : tierName(selected.currentTierNameKey, selected.currentTierName), PURPLE);
        // In three columns the progress card shares the first row; in two columns it goes under
        // the first card only if both rows end at least 10 pixels above the action row.
        if (statCols == 3 || cardY + statH * 2 + statGap <= actionY - 10) {
            // In three columns the last card takes the remaining width so integer rounding doesn't
            // leave a gap at the right edge.
            renderStatCard(graphics, detailsX + 18 + (statCols == 3 ? (statW + statGap) * 2 : 0),
                    cardY + (statCols == 3 ? 0 : statH + statGap),
                    statCols == 3 ? Math.max(104, detailsW - 36 - (statW + statGap) * 2) : statW,
                    statH, tr("jobs_cobb.card.progress"),
                    tr("jobs_cobb.common.tiers_progress", selected.completedTierCount, selected.totalTierCount),
                    tr("jobs_cobb.common.total_xp", format(selected.totalXp)), GOLD);
        }

        int statRows = statCols == 3 ? 1 : 2;
        // Placed under the stat rows, counting two rows in two-column mode even when the progress
        // card was skipped. Example, non-compact with three columns: cardY + 76 + 12 puts it 180
        // below the pane top.
        int objectiveY = cardY + statRows * statH + (statRows - 1) * statGap + 12;
        // Limited to 132 (104 compact) and to the space above the action row minus 10; the card is
        // skipped entirely when fewer than 74 pixels remain.
        int objectiveH = Math.min(layout.compact() ? 104 : 132, actionY - objectiveY - 10);
        if (objectiveH >= 74) {
            panel(graphics, detailsX + 18, objectiveY, detailsW - 36, objectiveH, CARD, BORDER);
            graphics.method_51433(field_22793, tr("jobs_cobb.card.next_objective"), detailsX + 34, objectiveY + 16, GOLD, false);
            JobsMenuSnapshot.ObjectiveView objective = featuredObjective(selected);
            if (objective == null) {
                graphics.method_51433(field_22793, tr("jobs_cobb.objectives.current_tier_completed"), detailsX + 34, objectiveY + 46, GREEN, false);
            } else {
                drawItem(graphics, objectiveIcon(objective), detailsX + 34, objectiveY + 42, 1.25f);
                graphics.method_51433(field_22793, objectiveLabel(objective), detailsX + 68, objectiveY + 42, TEXT, false);
                graphics.method_51433(field_22793, trackingLabel(objective.trackingMode), detailsX + 68, objectiveY + 58, MUTED, false);
                int barY = objectiveY + objectiveH - 28;
                progressBar(graphics, detailsX + 68, barY, Math.max(40, detailsW - 122), 10,
                        objective.current, objective.target, BLUE);
                graphics.method_51433(field_22793, format(objective.current) + " / " + format(objective.target), detailsX + 68, barY + 14, MUTED, false);
            }
        }

        // An active profession offers its profile and leaving; otherwise joining is offered only
        // while fewer professions are active than maxActiveProfessions, and at the limit a message
        // shows the counts instead.
        if (selected.active) {
            int buttonGap = 10;
            int buttonW = Math.max(80, (detailsW - 36 - buttonGap) / 2);
            button(graphics, detailsX + 18, actionY, buttonW, 28, tr("jobs_cobb.common.view_profile"), BLUE,
                    () -> switchView(ViewMode.PROFILE));
            button(graphics, detailsX + 18 + buttonW + buttonGap, actionY, buttonW, 28, tr("jobs_cobb.common.leave"), RED, () -> {
                // Clears any earlier typed confirmation so each leave attempt starts empty.
                leaveConfirmationInput = "";
                dialogMode = DialogMode.LEAVE;
            });
        } else if (snapshot.activeProfessionIds.size() < snapshot.maxActiveProfessions) {
            button(graphics, detailsX + 18, actionY, Math.max(90, Math.min(190, detailsW - 36)), 28,
                    tr("jobs_cobb.common.join_this_job"), GREEN, () -> dialogMode = DialogMode.JOIN);
        } else {
            graphics.method_51433(field_22793, tr("jobs_cobb.professions.active_limit", snapshot.activeProfessionIds.size(), snapshot.maxActiveProfessions),
                    detailsX + 18, actionY + 9, MUTED, false);
        }
    }

    /**
     * Draws the active profession's header, XP bar, four stat cards and current objective, all
     * offset upward by profileScroll pixels.
     */
    private void renderProfileView(class_332 graphics, Layout layout) {
        JobsMenuSnapshot.ProfessionView active = activeProfession();
        panel(graphics, layout.bodyX(), layout.bodyY(), layout.bodyW(), layout.bodyH(), PANEL_ALT, BORDER);
        if (active == null) {
            emptyState(graphics, layout, tr("jobs_cobb.empty.no_active_job"), tr("jobs_cobb.empty.join_from_jobs_tab"));
            return;
        }

        // Bounded again here because a resize or a switch to compact mode can shrink
        // maxProfileScroll below the stored value.
        profileScroll = class_3532.method_15340(profileScroll, 0, maxProfileScroll(layout));
        int x = layout.bodyX() + 20;
        // Everything below is positioned from this shifted y, so scrolling moves the whole content
        // up by profileScroll pixels.
        int y = layout.bodyY() + 18 - profileScroll;

        // Compares the full content height from profileContentHeight with the visible body height;
        // no bar is drawn when the content fits.
        renderPixelScrollBar(graphics, layout.bodyX() + layout.bodyW() - 8, layout.bodyY() + 12, layout.bodyH() - 24,
                profileContentHeight(layout), layout.bodyH(), profileScroll);

        drawItem(graphics, iconFor(active.id), x, y, 1.75f);
        drawScaledText(graphics, professionName(active), x + 48, y + 2, BLUE, 1.3f);
        graphics.method_51433(field_22793, gradeLabel(active.gradeLabel) + " " + active.gradeTier + " \u00b7 "
                + tr("jobs_cobb.common.level_lower", active.level), x + 48, y + 28, TEXT, false);
        graphics.method_51433(field_22793, officialGrade(active), x + 48, y + 44, PURPLE, false);

        progressBar(graphics, x, y + 76, Math.max(80, layout.bodyW() - 40), 14,
                active.currentXp, active.xpToNext, BLUE);
        graphics.method_51433(field_22793, tr("jobs_cobb.common.xp_to_next", format(active.currentXp), format(active.xpToNext)),
                x, y + 96, MUTED, false);

        int statGap = layout.compact() ? 8 : 12;
        int statH = layout.compact() ? 48 : 68;
        // Four stat columns in one row need a body at least 620 wide; otherwise the four cards
        // form a two-by-two grid.
        int statCols = layout.bodyW() >= 620 ? 4 : 2;
        int statW = Math.max(132, (layout.bodyW() - 40 - statGap * (statCols - 1)) / statCols);
        int statsY = y + (layout.compact() ? 116 : 122);
        if (statCols == 2) {
            // Because statsY already subtracts profileScroll, subtracting it again cancels out and
            // the limit depends only on bodyH, the same formula profileContentHeight uses.
            // Example, non-compact, bodyH 300: (300 - 140 - 16 - 12) / 2 = 66, so cards are 66
            // high rather than 68.
            int maxStatH = (layout.bodyY() + layout.bodyH() - statsY - profileScroll - 16 - statGap) / 2;
            statH = Math.max(38, Math.min(statH, maxStatH));
        }
        renderStatCard(graphics, x, statsY, statW, statH, tr("jobs_cobb.card.total_xp"), format(active.totalXp), tr("jobs_cobb.card.job_total"), GOLD);
        renderStatCard(graphics, x + statW + statGap, statsY, statW, statH, tr("jobs_cobb.card.daily_xp"), format(active.dailyXpEarned),
                tr("jobs_cobb.card.anti_abuse_active"), BLUE);
        renderStatCard(graphics, x + (statW + statGap) * (statCols == 4 ? 2 : 0), statsY + (statCols == 4 ? 0 : statH + statGap),
                statW, statH, tr("jobs_cobb.card.tiers"), active.completedTierCount + " / " + active.totalTierCount,
                active.currentTierName == null ? tr("jobs_cobb.common.completed") : tierName(active.currentTierNameKey, active.currentTierName), GREEN);
        // Shows the first specialization as the value and the second as the note; renderStatCard
        // only draws that note when the card is at least 64 high.
        renderStatCard(graphics, x + (statW + statGap) * (statCols == 4 ? 3 : 1), statsY + (statCols == 4 ? 0 : statH + statGap),
                statW, statH, tr("jobs_cobb.card.specializations"),
                active.specializations.isEmpty() ? tr("jobs_cobb.common.none") : specialization(active, 0),
                active.specializations.size() > 1 ? specialization(active, 1) : "", PURPLE);

        int statRows = statCols == 4 ? 1 : 2;
        // The objective card sits 16 pixels under the last stat row and has a fixed height, which
        // profileContentHeight repeats.
        int objectiveY = statsY + statRows * statH + (statRows - 1) * statGap + 16;
        int objectiveH = layout.compact() ? 118 : 132;
        panel(graphics, x, objectiveY, layout.bodyW() - 40, objectiveH, CARD, BORDER);
        graphics.method_51433(field_22793, tr("jobs_cobb.card.current_objective"), x + 16, objectiveY + 16, GOLD, false);
        JobsMenuSnapshot.ObjectiveView objective = featuredObjective(active);
        if (objective != null) {
            drawItem(graphics, objectiveIcon(objective), x + 18, objectiveY + 46, 1.25f);
            graphics.method_51433(field_22793, objectiveLabel(objective), x + 54, objectiveY + 44, TEXT, false);
            graphics.method_51433(field_22793, trackingLabel(objective.trackingMode), x + 54, objectiveY + 60, MUTED, false);
            int barY = objectiveY + objectiveH - 38;
            progressBar(graphics, x + 54, barY, Math.max(40, layout.bodyW() - 126), 10,
                    objective.current, objective.target, GOLD);
            graphics.method_51433(field_22793, format(objective.current) + " / " + format(objective.target),
                    x + 54, barY + 16, MUTED, false);
        } else {
            graphics.method_51433(field_22793, tr("jobs_cobb.objectives.tier_completed"), x + 16, objectiveY + 48, GREEN, false);
        }
    }

    /**
     * Lists the active profession's current objectives one row each, with a shortcut into the
     * Deposits tab for unfinished deposit objectives.
     */
    private void renderObjectivesView(class_332 graphics, Layout layout) {
        JobsMenuSnapshot.ProfessionView active = activeProfession();
        panel(graphics, layout.bodyX(), layout.bodyY(), layout.bodyW(), layout.bodyH(), PANEL_ALT, BORDER);
        if (active == null) {
            emptyState(graphics, layout, tr("jobs_cobb.empty.no_objective"), tr("jobs_cobb.empty.join_job_first"));
            return;
        }
        graphics.method_51433(field_22793, professionName(active) + " \u00b7 " + (active.currentTierName == null ? tr("jobs_cobb.tiers.all_completed") : tierName(active.currentTierNameKey, active.currentTierName)),
                layout.bodyX() + 18, layout.bodyY() + 18, BLUE, false);
        int rowY = layout.bodyY() + 48;
        int rowBottom = layout.bodyY() + layout.bodyH() - 18;
        int visibleRows = visibleObjectiveRows(layout);
        objectiveScroll = class_3532.method_15340(objectiveScroll, 0, maxObjectiveScroll(layout));
        // objectiveScroll has already been bounded above; capping by the list size also keeps
        // subList valid.
        int start = Math.min(objectiveScroll, active.currentObjectives.size());
        int end = Math.min(active.currentObjectives.size(), start + visibleRows);
        for (JobsMenuSnapshot.ObjectiveView objective : active.currentObjectives.subList(start, end)) {
            // Extra guard that stops drawing once a 46-pixel row would pass 18 pixels above the
            // body bottom.
            if (rowY + 46 > rowBottom) {
                break;
            }
            panel(graphics, layout.bodyX() + 18, rowY, layout.bodyW() - 36, 46, CARD,
                    objective.completed ? GREEN : BORDER);
            drawItem(graphics, objectiveIcon(objective), layout.bodyX() + 28, rowY + 14, 1.0f);
            graphics.method_51433(field_22793, objectiveLabel(objective), layout.bodyX() + 56, rowY + 9, objective.completed ? GREEN : TEXT, false);
            graphics.method_51433(field_22793, trackingLabel(objective.trackingMode), layout.bodyX() + 56, rowY + 24, MUTED, false);
            // The bar starts 270 pixels into the body and is bodyW - 440 wide with a 40 minimum;
            // deposit-tracked objectives use a gold bar, the others blue.
            progressBar(graphics, layout.bodyX() + 270, rowY + 16, Math.max(40, layout.bodyW() - 440), 10,
                    objective.current, objective.target, "deposit".equalsIgnoreCase(objective.trackingMode) ? GOLD : BLUE);
            graphics.method_51433(field_22793, format(objective.current) + " / " + format(objective.target),
                    layout.bodyX() + layout.bodyW() - 148, rowY + 18, MUTED, false);
            // Pressing Deposit selects this objective, fits the amount to its new limit and opens
            // the Deposits tab, which also sends a refresh.
            if ("deposit".equalsIgnoreCase(objective.trackingMode) && !objective.completed) {
                button(graphics, layout.bodyX() + layout.bodyW() - 96, rowY + 10, 60, 24, tr("jobs_cobb.common.deposit"), GREEN, () -> {
                    selectedDepositObjectiveId = objective.id;
                    clampDepositAmount(objective);
                    switchView(ViewMode.DEPOSITS);
                });
            }
            // Rows step by 54, a 46-pixel row plus an 8-pixel gap, matching visibleObjectiveRows.
            rowY += 54;
        }
        renderScrollBar(graphics, layout.bodyX() + layout.bodyW() - 8, layout.bodyY() + 48, layout.bodyH() - 66,
                active.currentObjectives.size(), visibleRows, objectiveScroll);
    }

    /**
     * Shows the active profession's deposit objectives as a selectable list and, for the
     * selection, its progress, stats and the amount controls that send the deposit action.
     */
    private void renderDepositsView(class_332 graphics, Layout layout) {
        JobsMenuSnapshot.ProfessionView active = activeProfession();
        panel(graphics, layout.bodyX(), layout.bodyY(), layout.bodyW(), layout.bodyH(), PANEL_ALT, BORDER);
        if (active == null) {
            emptyState(graphics, layout, tr("jobs_cobb.empty.no_deposit"), tr("jobs_cobb.empty.join_job_first"));
            return;
        }
        // The same case-insensitive "deposit" filter is used by maxDepositScroll,
        // selectedDepositObjective and syncSelectedDeposit, so the row counts and selection agree.
        List<JobsMenuSnapshot.ObjectiveView> deposits = active.currentObjectives.stream()
                .filter(objective -> "deposit".equalsIgnoreCase(objective.trackingMode))
                .toList();
        if (deposits.isEmpty()) {
            emptyState(graphics, layout, tr("jobs_cobb.empty.no_tier_deposit"), tr("jobs_cobb.empty.objectives_validate_otherwise"));
            return;
        }

        int x = layout.bodyX() + 18;
        int y = layout.bodyY() + 18;
        // The list takes 42% of the body width, passed to method_15340 with 220 and 300 as bounds;
        // e.g. a body 800 wide asks for 336 and gets 300.
        int listW = class_3532.method_15340((int) (layout.bodyW() * 0.42f), 220, 300);
        graphics.method_51433(field_22793, tr("jobs_cobb.deposits.required_resources"), x, y, GOLD, false);
        int rowY = y + 28;
        int listBottom = layout.bodyY() + layout.bodyH() - 18;
        int visibleRows = visibleDepositRows(layout);
        depositScroll = class_3532.method_15340(depositScroll, 0, maxDepositScroll(layout));
        int start = Math.min(depositScroll, deposits.size());
        int end = Math.min(deposits.size(), start + visibleRows);
        for (JobsMenuSnapshot.ObjectiveView objective : deposits.subList(start, end)) {
            // Stops once a 54-pixel row would pass the list bottom, 18 pixels above the body
            // bottom.
            if (rowY + 54 > listBottom) {
                break;
            }
            boolean selected = objective.id.equals(selectedDepositObjectiveId);
            panel(graphics, x, rowY, listW, 54, selected ? 0xFF19334C : CARD, selected ? BLUE : BORDER);
            drawItem(graphics, objectiveIcon(objective), x + 12, rowY + 18, 1.0f);
            graphics.method_51433(field_22793, shortDepositName(objective), x + 40, rowY + 10, selected ? TEXT : MUTED, false);
            graphics.method_51433(field_22793, format(objective.current) + " / " + format(objective.target), x + 40, rowY + 28, MUTED, false);
            graphics.method_51433(field_22793, tr("jobs_cobb.common.inventory_short", format(objective.inventoryCount)),
                    x + listW - 72, rowY + 20, objective.inventoryCount > 0 ? GREEN : MUTED, false);
            // Selecting a row keeps the current amount when it still fits the new objective's
            // limit; otherwise clampDepositAmount fits it.
            click(x, rowY, listW, 54, () -> {
                selectedDepositObjectiveId = objective.id;
                clampDepositAmount(objective);
            });
            rowY += 62;
        }
        // The track height is at least 1 pixel even in a very short body.
        renderScrollBar(graphics, x + listW - 8, y + 28, Math.max(1, listBottom - (y + 28)), deposits.size(), visibleRows, depositScroll);

        // Null when the stored id matches no deposit objective of this profession, which makes the
        // pane show only a prompt to pick a resource.
        JobsMenuSnapshot.ObjectiveView selected = selectedDepositObjective(active);
        int detailsX = x + listW + 18;
        // Leaves 18 pixels of left padding, 18 between list and details and 18 on the right: 54 in
        // total besides the list.
        int detailsW = layout.bodyW() - listW - 54;
        int detailsH = layout.bodyH() - 36;
        panel(graphics, detailsX, y, detailsW, detailsH, CARD, BORDER);
        if (selected == null) {
            graphics.method_51433(field_22793, tr("jobs_cobb.deposits.select_resource"), detailsX + 18, y + 18, MUTED, false);
            return;
        }

        drawItem(graphics, objectiveIcon(selected), detailsX + 18, y + 18, 1.5f);
        drawScaledText(graphics, shortDepositName(selected), detailsX + 58, y + 16, TEXT, 1.2f);
        graphics.method_51433(field_22793, objectiveLabel(selected), detailsX + 58, y + 40, MUTED, false);
        progressBar(graphics, detailsX + 18, y + 78, Math.max(40, detailsW - 36), 12,
                selected.current, selected.target, GOLD);
        graphics.method_51433(field_22793, format(selected.current) + " / " + format(selected.target), detailsX + 18, y + 96, MUTED, false);

        // The controls stack upward from the pane bottom: the Deposit button 42 above the bottom,
        // the amount row 42 above that and the "quantity" label 20 higher.
        int buttonY = y + detailsH - 42;
        int amountY = buttonY - 42;
        int quantityY = amountY - 20;
        int statY = y + 126;
        int statH = layout.compact() ? 56 : 78;
        // The three stat cards are drawn only when they fit between y + 126 and the quantity label
        // with 8 pixels to spare.
        if (quantityY - statY >= statH + 8) {
            int statGap = 10;
            int statW = Math.max(100, (detailsW - 36 - statGap * 2) / 3);
            renderStatCard(graphics, detailsX + 18, statY, statW, statH, tr("jobs_cobb.card.inventory"),
                    format(selected.inventoryCount), tr("jobs_cobb.common.available_plural"), BLUE);
            renderStatCard(graphics, detailsX + 18 + statW + statGap, statY, statW, statH, tr("jobs_cobb.card.remaining"),
                    format(Math.max(0L, selected.target - selected.current)), tr("jobs_cobb.common.to_deposit"), GOLD);
            renderStatCard(graphics, detailsX + 18 + (statW + statGap) * 2, statY,
                    Math.max(100, detailsW - 36 - (statW + statGap) * 2), statH, "XP", "+" + selected.xpPerUnit,
                    tr("jobs_cobb.common.per_unit"), GREEN);
        }
        graphics.method_51433(field_22793, tr("jobs_cobb.common.quantity"), detailsX + 18, quantityY, GOLD, false);
        int amountAreaW = detailsW - 36;
        int gap = 8;
        int smallButtonW = amountAreaW < 380 ? 34 : 40;
        int mediumButtonW = amountAreaW < 380 ? 38 : 44;
        int maxButtonW = amountAreaW < 380 ? 46 : 58;
        // The value box takes the width the five buttons and gaps leave; e.g. an area 420 wide
        // uses 44 * 2 + 40 * 2 + 58 + 40 = 266, leaving 154.
        int valueW = Math.max(70, amountAreaW - (mediumButtonW * 2 + smallButtonW * 2 + maxButtonW + gap * 5));
        int amountX = detailsX + 18;
        amountButton(graphics, amountX, amountY, mediumButtonW, "-10", -10, selected);
        amountX += mediumButtonW + gap;
        amountButton(graphics, amountX, amountY, smallButtonW, "-1", -1, selected);
        amountX += smallButtonW + gap;
        panel(graphics, amountX, amountY, valueW, 28, PANEL_ALT, BORDER);
        graphics.method_25300(field_22793, format(depositAmount), amountX + valueW / 2, amountY + 10, TEXT);
        amountX += valueW + gap;
        amountButton(graphics, amountX, amountY, smallButtonW, "+1", 1, selected);
        amountX += smallButtonW + gap;
        amountButton(graphics, amountX, amountY, mediumButtonW, "+10", 10, selected);
        amountX += mediumButtonW + gap;
        // Long.MAX_VALUE is the delta that amountButton reads as "set to the maximum" instead of
        // adding.
        amountButton(graphics, amountX, amountY, maxButtonW, tr("jobs_cobb.common.max"), Long.MAX_VALUE, selected);
        // The lambda reads depositAmount when clicked, so the amount sent is the one on screen at
        // that moment, together with the active profession id and selected objective id captured
        // here.
        button(graphics, detailsX + 18, buttonY, Math.max(80, Math.min(220, detailsW - 36)), 30,
                tr("jobs_cobb.common.deposit"), GREEN, () ->
                sendAction("deposit", active.id, selected.id, depositAmount, ""));
    }

    private void renderRewardsView(class_332 graphics, Layout layout) {
        JobsMenuSnapshot.ProfessionView selected = activeProfession() != null ? activeProfession() : selectedProfession();
        panel(graphics, layout.bodyX(), layout.bodyY(), layout.bodyW(), layout.bodyH(), PANEL_ALT, BORDER);
        if (selected == null) {
            emptyState(graphics, layout, tr("jobs_cobb.empty.no_reward"), tr("jobs_cobb.empty.select_job"));
            return;
        }
        graphics.method_51433(field_22793, professionName(selected), layout.bodyX() + 18, layout.bodyY() + 18, BLUE, false);
        int cardW = (layout.bodyW() - 60) / 3;
        int x = layout.bodyX() + 18;
        for (JobsMenuSnapshot.TierView tier : selected.tiers) {
            panel(graphics, x, layout.bodyY() + 48, cardW, layout.bodyH() - 66, CARD,
                    tier.completed ? GREEN : BORDER);
            drawScaledText(graphics, trFallback(tier.displayNameKey, tier.displayName), x + 16, layout.bodyY() + 64, tier.completed ? GREEN : TEXT, 1.15f);
            graphics.method_51433(field_22793, trFallback(tier.officialGradeKey, tier.officialGrade), x + 16, layout.bodyY() + 90, PURPLE, false);
            int noteY = layout.bodyY() + 118;
            for (int index = 0; index < tier.rewardNotes.size(); index++) {
                String note = tier.rewardNotes.get(index);
                graphics.method_51440(field_22793, class_2561.method_43470("- " + note), x + 16, noteY, cardW - 32, TEXT);
                noteY += 28;
                if (noteY > layout.bodyY() + layout.bodyH() - 28) {
                    break;
                }
            }
            x += cardW + 12;
        }
    }

    /**
     * Lays the tiers of the active profession (or the selected one when none is active) out as a
     * grid of reward cards that scrolls by whole rows.
     */
    private void renderRewardsViewScrollable(class_332 graphics, Layout layout) {
        JobsMenuSnapshot.ProfessionView selected = activeProfession() != null ? activeProfession() : selectedProfession();
        panel(graphics, layout.bodyX(), layout.bodyY(), layout.bodyW(), layout.bodyH(), PANEL_ALT, BORDER);
        if (selected == null) {
            emptyState(graphics, layout, tr("jobs_cobb.empty.no_reward"), tr("jobs_cobb.empty.select_job"));
            return;
        }

        graphics.method_51433(field_22793, professionName(selected), layout.bodyX() + 18, layout.bodyY() + 18, BLUE, false);

        int cols = rewardColumns(layout);
        int cardGap = 12;
        // Columns share the width minus 36 padding and 12-pixel gaps; e.g. a body 800 wide with
        // three columns gives (800 - 36 - 24) / 3 = 246.
        int cardW = (layout.bodyW() - 36 - cardGap * (cols - 1)) / cols;
        int cardH = rewardCardHeight(layout, cols);
        int visibleRows = visibleRewardRows(layout);

        rewardsScroll = class_3532.method_15340(rewardsScroll, 0, maxRewardsScroll(layout));
        // rewardsScroll counts grid rows, so the first tier shown is row times columns; e.g.
        // scroll 2 with 3 columns starts at tier 6.
        int startTier = Math.min(selected.tiers.size(), rewardsScroll * cols);
        int endTier = Math.min(selected.tiers.size(), startTier + (visibleRows * cols));

        int startX = layout.bodyX() + 18;
        int startY = layout.bodyY() + 48;

        for (int tierIndex = startTier; tierIndex < endTier; tierIndex++) {
            JobsMenuSnapshot.TierView tier = selected.tiers.get(tierIndex);
            // Position within the visible window, so the first visible tier always lands in the
            // top-left cell.
            int local = tierIndex - startTier;
            int col = local % cols;
            int row = local / cols;

            int x = startX + col * (cardW + cardGap);
            int y = startY + row * (cardH + cardGap);

            panel(graphics, x, y, cardW, cardH, CARD, tier.completed ? GREEN : BORDER);
            drawScaledText(graphics, trFallback(tier.displayNameKey, tier.displayName), x + 16, y + 16, tier.completed ? GREEN : TEXT, 1.15f);
            graphics.method_51433(field_22793, trFallback(tier.officialGradeKey, tier.officialGrade), x + 16, y + 42, PURPLE, false);

            int noteY = y + 74;
            for (int noteIndex = 0; noteIndex < tier.rewardNotes.size(); noteIndex++) {
                String note = tier.rewardNotes.get(noteIndex);
                graphics.method_51440(field_22793, class_2561.method_43470("- " + note), x + 16, noteY, cardW - 32, TEXT);
                // Each note advances by the wrapped height that field_22793.method_1713 reports
                // for it at the card's text width, plus 4 pixels of spacing.
                noteY += field_22793.method_1713("- " + note, cardW - 32) + 4;
                // The note that crosses 12 pixels above the card bottom is still drawn; only the
                // notes after it are dropped.
                if (noteY > y + cardH - 12) {
                    break;
                }
            }
        }

        // Unlike the list views, this bar counts grid rows, computed with the same column count as
        // the layout above.
        renderScrollBar(graphics, layout.bodyX() + layout.bodyW() - 8, startY, layout.bodyH() - 66,
                rewardTotalRows(selected, cols), visibleRows, rewardsScroll);
    }

    private void renderDialog(class_332 graphics) {
        if (dialogMode == DialogMode.NONE) {
            return;
        }
        // Darkens the whole screen behind the dialog and drops the hit areas of the body and tabs
        // underneath it, so only the dialog's buttons can be clicked.
        clickables.clear();
        // Fills the whole virtual screen with a translucent layer so the frame underneath is
        // dimmed.
        graphics.method_25294(0, 0, vWidth(), vHeight(), 0xB0000000);
        if (dialogMode == DialogMode.JOIN) {
            renderJoinDialog(graphics);
        } else if (dialogMode == DialogMode.LEAVE) {
            renderLeaveDialog(graphics);
        }
    }

    /**
     * A fixed 340 by 176 box centred in virtual space, so it is not sized from the body layout.
     */
    private void renderJoinDialog(class_332 graphics) {
        JobsMenuSnapshot.ProfessionView selected = selectedProfession();
        int w = 340;
        int h = 176;
        int x = (vWidth() - w) / 2;
        int y = (vHeight() - h) / 2;
        panel(graphics, x, y, w, h, PANEL, BLUE);
        drawScaledTextCentered(graphics, tr("jobs_cobb.dialog.join_title"), x + w / 2, y + 18, BLUE, 1.1f);
        if (selected != null) {
            drawItem(graphics, iconFor(selected.id), x + 24, y + 48, 1.25f);
            graphics.method_51433(field_22793, professionName(selected), x + 58, y + 50, TEXT, false);
        }
        graphics.method_51433(field_22793, tr("jobs_cobb.dialog.join_cost"), x + 24, y + 84, MUTED, false);
        graphics.method_51433(field_22793, format(snapshot.joinCost) + " \u20bd", x + w - 104, y + 84, GOLD, false);
        button(graphics, x + 20, y + 132, 138, 26, tr("jobs_cobb.common.cancel"), MUTED, () -> dialogMode = DialogMode.NONE);
        // The dialog closes before the request goes out; the profession sent is
        // selectedProfessionId as it stands at click time.
        button(graphics, x + 182, y + 132, 138, 26, tr("jobs_cobb.common.confirm"), GREEN, () -> {
            dialogMode = DialogMode.NONE;
            sendAction("join", selectedProfessionId, "", 0, "");
        });
    }

    /**
     * A fixed 380 by 214 box centred in virtual space; the typed confirmation field is only drawn
     * when the snapshot requires it.
     */
    private void renderLeaveDialog(class_332 graphics) {
        int w = 380;
        int h = 214;
        int x = (vWidth() - w) / 2;
        int y = (vHeight() - h) / 2;
        panel(graphics, x, y, w, h, PANEL, RED);
        drawScaledTextCentered(graphics, tr("jobs_cobb.dialog.leave_title"), x + w / 2, y + 18, RED, 1.1f);
        graphics.method_51433(field_22793, tr("jobs_cobb.dialog.leave_cost"), x + 22, y + 50, MUTED, false);
        graphics.method_51433(field_22793, format(snapshot.leaveCost) + " \u20bd", x + w - 108, y + 50, GOLD, false);
        graphics.method_51433(field_22793, tr("jobs_cobb.dialog.progress_saved"), x + 22, y + 78, GOLD, false);
        graphics.method_51433(field_22793, tr("jobs_cobb.dialog.deposits_lost"), x + 22, y + 96, RED, false);
        if (snapshot.requireTypedLeaveConfirmation) {
            graphics.method_51433(field_22793, tr("jobs_cobb.dialog.type_to_confirm", displayedLeaveConfirmationText()),
                    x + 22, y + 122, TEXT, false);
            panel(graphics, x + 22, y + 144, w - 44, 24, PANEL_ALT, BORDER);
            // The cursor underscore toggles every 400 milliseconds: it shows while
            // currentTimeMillis / 400 is even.
            graphics.method_51433(field_22793, leaveConfirmationInput + (System.currentTimeMillis() / 400L % 2L == 0L ? "_" : ""),
                    x + 30, y + 152, TEXT, false);
        }
        button(graphics, x + 22, y + 178, 150, 24, tr("jobs_cobb.common.cancel"), MUTED, () -> dialogMode = DialogMode.NONE);
        // Sends whatever was typed as the confirmation, whether or not typed confirmation is
        // required, with an empty profession id when no profession is active.
        button(graphics, x + 208, y + 178, 150, 24, tr("jobs_cobb.common.leave"), RED, () -> {
            dialogMode = DialogMode.NONE;
            JobsMenuSnapshot.ProfessionView active = activeProfession();
            sendAction("leave", active == null ? "" : active.id, "", 0, leaveConfirmationInput);
        });
    }

    /**
     * Cards under 60 high pull the title and value up; the note is only drawn when the card is at
     * least 64 high, so compact cards of 48 or 56 pixels show no note.
     */
    private void renderStatCard(class_332 graphics, int x, int y, int w, int h, String title, String value, String note, int accent) {
        panel(graphics, x, y, w, h, CARD, BORDER);
        graphics.method_51433(field_22793, title, x + 12, y + (h < 60 ? 8 : 12), accent, false);
        graphics.method_51433(field_22793, value, x + 12, y + (h < 60 ? 28 : 34), TEXT, false);
        if (!note.isBlank() && h >= 64) {
            graphics.method_51440(field_22793, class_2561.method_43470(note), x + 12, y + 52, w - 24, MUTED);
        }
    }

    /**
     * Centres a title and subtitle in the body, placed just above and below its vertical middle.
     */
    private void emptyState(class_332 graphics, Layout layout, String title, String subtitle) {
        drawScaledTextCentered(graphics, title, layout.bodyX() + layout.bodyW() / 2,
                layout.bodyY() + layout.bodyH() / 2 - 16, TEXT, 1.2f);
        graphics.method_25300(field_22793, subtitle, layout.bodyX() + layout.bodyW() / 2,
                layout.bodyY() + layout.bodyH() / 2 + 12, MUTED);
    }

    /**
     * Fills the whole rectangle with the border colour, then fills it again inset by one pixel on
     * each side, leaving a 1-pixel outline.
     */
    private void panel(class_332 graphics, int x, int y, int w, int h, int fill, int border) {
        graphics.method_25294(x, y, x + w, y + h, border);
        graphics.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, fill);
    }

    private void chip(class_332 graphics, int x, int y, int w, int h, int accent, String label) {
        panel(graphics, x, y, w, h, PANEL_ALT, accent);
        graphics.method_25300(field_22793, label, x + w / 2, y + 7, accent);
    }

    /**
     * Centres the label vertically with a 7-pixel floor: 28-high buttons put it 10 down, 24-high
     * buttons 8 down. The same rectangle becomes its hit area.
     */
    private void button(class_332 graphics, int x, int y, int w, int h, String label, int accent, Runnable action) {
        panel(graphics, x, y, w, h, PANEL_ALT, accent);
        graphics.method_25300(field_22793, label, x + w / 2, y + Math.max(7, (h - 8) / 2), TEXT);
        click(x, y, w, h, action);
    }

    private void amountButton(class_332 graphics, int x, int y, int w, String label, long delta,
                              JobsMenuSnapshot.ObjectiveView objective) {
        // The delta is applied when clicked against the current amount and the objective's limit,
        // with 1 and maxDepositAmount as the bounds; e.g. amount 5 with limit 12 goes to 12 on
        // "+10" and to 1 on "-10".
        button(graphics, x, y, w, 28, label, BLUE, () -> {
            if (delta == Long.MAX_VALUE) {
                depositAmount = maxDepositAmount(objective);
            } else {
                depositAmount = class_3532.method_53062(depositAmount + delta, 1L, maxDepositAmount(objective));
            }
        });
    }

    private void progressBar(class_332 graphics, int x, int y, int w, int h, long current, long target, int accent) {
        panel(graphics, x, y, w, h, 0xFF091018, BORDER);
        // The inner width of w - 2 is filled by the current/target ratio capped at 1, and a target
        // of 0 or less shows a full bar. Example: w 102, current 30, target 120 gives round(100 *
        // 0.25) = 25 pixels.
        int fill = target <= 0 ? w - 2 : (int) Math.round((w - 2) * Math.min(1.0, (double) current / target));
        graphics.method_25294(x + 1, y + 1, x + 1 + fill, y + h - 1, accent);
    }

    /**
     * Row-based scroll bar, hidden when every row fits. The thumb is visibleRows/totalRows of the
     * track (at least 28) and moves across the leftover track by scroll/maxScroll. Example: h 200,
     * 10 rows, 4 visible gives an 80-pixel thumb; scroll 3 of 6 puts it 60 pixels down.
     */
    private void renderScrollBar(class_332 graphics, int x, int y, int h, int totalRows, int visibleRows, int scroll) {
        if (totalRows <= visibleRows) {
            return;
        }
        panel(graphics, x, y, 4, h, 0xFF091018, BORDER);
        int thumbH = Math.max(28, Math.round((float) visibleRows / totalRows * h));
        int maxScroll = Math.max(1, totalRows - visibleRows);
        int thumbY = y + Math.round((float) scroll / maxScroll * Math.max(0, h - thumbH));
        graphics.method_25294(x + 1, thumbY + 1, x + 3, thumbY + thumbH - 1, BLUE);
    }

    /**
     * Same geometry as renderScrollBar but measured in pixels, comparing content height with
     * viewport height instead of row counts.
     */
    private void renderPixelScrollBar(class_332 graphics, int x, int y, int h, int contentH, int viewportH, int scroll) {
        if (contentH <= viewportH) {
            return;
        }
        panel(graphics, x, y, 4, h, 0xFF091018, BORDER);
        int thumbH = Math.max(28, Math.round((float) viewportH / contentH * h));
        int maxScroll = Math.max(1, contentH - viewportH);
        int thumbY = y + Math.round((float) scroll / maxScroll * Math.max(0, h - thumbH));
        graphics.method_25294(x + 1, thumbY + 1, x + 3, thumbY + thumbH - 1, BLUE);
    }

    /**
     * Translating before scaling keeps x and y in unscaled units while only the item's size
     * changes; the pop restores the pose for later draws.
     */
    private void drawItem(class_332 graphics, class_1792 item, int x, int y, float scale) {
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(x, y, 0);
        graphics.method_51448().method_22905(scale, scale, 1.0f);
        graphics.method_51427(new class_1799(item), 0, 0);
        graphics.method_51448().method_22909();
    }

    /**
     * Translates, then scales, so the text starts exactly at x, y while its glyphs are enlarged by
     * the scale.
     */
    private void drawScaledText(class_332 graphics, String text, int x, int y, int color, float scale) {
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(x, y, 0);
        graphics.method_51448().method_22905(scale, scale, 1.0f);
        graphics.method_51433(field_22793, text, 0, 0, color, false);
        graphics.method_51448().method_22909();
    }

    private void drawScaledTextCentered(class_332 graphics, String text, int centerX, int y, int color, float scale) {
        // The unscaled text width is multiplied by the scale before halving, so the scaled text
        // stays centred on centerX.
        int width = field_22793.method_1727(text);
        drawScaledText(graphics, text, centerX - Math.round(width * scale / 2.0f), y, color, scale);
    }

    /**
     * Coordinates must be in the same virtual units as the drawing, because method_25402 divides
     * the mouse position by the UI scale before testing.
     */
    private void click(int x, int y, int w, int h, Runnable action) {
        clickables.add(new Clickable(x, y, w, h, action));
    }

    /**
     * All actions share one payload shape; fields an action doesn't use are passed as empty
     * strings or 0.
     */
    private void sendAction(String action, String professionId, String objectiveId, long amount, String confirmation) {
        ClientPlayNetworking.send(new JobsMenuActionPayload(action, professionId, objectiveId, amount, confirmation));
    }

    /**
     * Clicking the current tab sends nothing; every real change requests a refresh so the newly
     * shown view can get fresh data.
     */
    private void switchView(ViewMode mode) {
        if (viewMode != mode) {
            viewMode = mode;
            sendAction("refresh", "", "", 0, "");
        }
    }

    /**
     * Linear search returning the first profession with the id; a null id returns null without
     * searching.
     */
    private JobsMenuSnapshot.ProfessionView profession(String id) {
        if (id == null) {
            return null;
        }
        return snapshot.professions.stream().filter(profession -> profession.id.equals(id)).findFirst().orElse(null);
    }

    private JobsMenuSnapshot.ProfessionView selectedProfession() {
        return profession(selectedProfessionId);
    }

    /**
     * Prefers the selected profession when it is active, so with several active professions the
     * Profile, Objectives and Deposits tabs follow the selection; otherwise it falls back to
     * snapshot.activeProfessionId.
     */
    private JobsMenuSnapshot.ProfessionView activeProfession() {
        JobsMenuSnapshot.ProfessionView selected = selectedProfession();
        return selected != null && selected.active ? selected : profession(snapshot.activeProfessionId);
    }

    /**
     * The first unfinished objective, or the first objective when all are complete; null when the
     * profession has none or is null.
     */
    private JobsMenuSnapshot.ObjectiveView featuredObjective(JobsMenuSnapshot.ProfessionView profession) {
        return profession == null ? null : profession.currentObjectives.stream()
                .filter(objective -> !objective.completed)
                .findFirst()
                .orElseGet(() -> profession.currentObjectives.stream().findFirst().orElse(null));
    }

    /**
     * Returns a match only if the id matches and the objective is still deposit-tracked; otherwise
     * null.
     */
    private JobsMenuSnapshot.ObjectiveView selectedDepositObjective(JobsMenuSnapshot.ProfessionView profession) {
        if (profession == null || selectedDepositObjectiveId == null) {
            return null;
        }
        return profession.currentObjectives.stream()
                .filter(objective -> objective.id.equals(selectedDepositObjectiveId))
                .filter(objective -> "deposit".equalsIgnoreCase(objective.trackingMode))
                .findFirst()
                .orElse(null);
    }

    /**
     * Keeps the current deposit choice when it is still valid; otherwise picks the first
     * unfinished deposit objective, and resets the amount to 0 when nothing qualifies.
     */
    private void syncSelectedDeposit() {
        JobsMenuSnapshot.ProfessionView profession = activeProfession();
        if (profession == null) {
            selectedDepositObjectiveId = null;
            depositAmount = 0;
            return;
        }
        JobsMenuSnapshot.ObjectiveView current = selectedDepositObjective(profession);
        if (current == null) {
            current = profession.currentObjectives.stream()
                    .filter(objective -> "deposit".equalsIgnoreCase(objective.trackingMode))
                    .filter(objective -> !objective.completed)
                    .findFirst()
                    .orElse(null);
            selectedDepositObjectiveId = current == null ? null : current.id;
        }
        if (current == null) {
            depositAmount = 0;
        } else {
            clampDepositAmount(current);
        }
    }

    private void clampDepositAmount(JobsMenuSnapshot.ObjectiveView objective) {
        long max = maxDepositAmount(objective);
        // A non-positive amount starts at the maximum; any other amount is bounded to 1 and the
        // maximum. Example: inventory 20 and 8 remaining give max 8, so 0 becomes 8 and 15 becomes
        // 8.
        depositAmount = max <= 0 ? 0 : class_3532.method_53062(depositAmount <= 0 ? max : depositAmount, 1L, max);
    }

    private long maxDepositAmount(JobsMenuSnapshot.ObjectiveView objective) {
        // The smaller of what the player holds and what is still needed, floored at 0. Example:
        // inventory 50, target 64, current 60 gives 4.
        return Math.max(0, Math.min(objective.inventoryCount, objective.target - objective.current));
    }

    private class_1792 iconFor(String professionId) {
        // Looks the mapped id up in class_7923.field_41178 and swaps a result equal to
        // class_1802.field_8162 for class_1802.field_8529, so a missing registry entry still shows
        // an icon.
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(PROFESSION_ICONS.getOrDefault(professionId, "minecraft:book")));
        return item == class_1802.field_8162 ? class_1802.field_8529 : item;
    }

    private class_1792 objectiveIcon(JobsMenuSnapshot.ObjectiveView objective) {
        // Objectives with a deposit item show that item, with class_1802.field_8239 as the
        // fallback; the others get an icon chosen by whether the tracking mode is "manual".
        if (objective.depositItem != null && !objective.depositItem.isBlank()) {
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(objective.depositItem));
            return item == class_1802.field_8162 ? class_1802.field_8239 : item;
        }
        return "manual".equalsIgnoreCase(objective.trackingMode) ? class_1802.field_8895 : class_1802.field_8674;
    }

    private String shortDepositName(JobsMenuSnapshot.ObjectiveView objective) {
        if (objective.depositItem == null || objective.depositItem.isBlank()) {
            return tr("jobs_cobb.common.resource");
        }
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(objective.depositItem));
        // Uses the item's own display name when the id resolves, otherwise the generic translated
        // "resource" label.
        return item == class_1802.field_8162 ? tr("jobs_cobb.common.resource") : new class_1799(item).method_7964().getString();
    }

    private String professionName(JobsMenuSnapshot.ProfessionView profession) {
        return trFallback(profession.nameKey, profession.displayName);
    }

    private String professionDescription(JobsMenuSnapshot.ProfessionView profession) {
        return trFallback(profession.descriptionKey, profession.description);
    }

    private String tierName(String tierKey, String fallback) {
        // A null key skips the translation lookup and returns the snapshot's fallback text
        // directly.
        return tierKey == null ? fallback : trFallback(tierKey, fallback);
    }

    private String officialGrade(JobsMenuSnapshot.ProfessionView profession) {
        return trFallback(profession.officialGradeKey, profession.officialGrade);
    }

    private String specialization(JobsMenuSnapshot.ProfessionView profession, int index) {
        // Reads the key and the fallback name at the same index, so specializationKeys must be at
        // least as long as specializations.
        return trFallback(profession.specializationKeys.get(index), profession.specializations.get(index));
    }

    private String objectiveLabel(JobsMenuSnapshot.ObjectiveView objective) {
        return trFallback(objective.labelKey, objective.label);
    }

    private String displayedLeaveConfirmationText() {
        // The snapshot decides whether the phrase to type is the localized "confirm" word or a
        // literal text it provides.
        return snapshot.localizeLeaveConfirmationText
                ? tr("jobs_cobb.common.confirm")
                : snapshot.leaveConfirmationText;
    }

    private String gradeLabel(String fallback) {
        // Builds the key from the lower-cased grade with Locale.ROOT, e.g. "Expert" looks up
        // "jobs_cobb.grade.expert" and shows "Expert" when no translation exists; the grade must
        // be non-null.
        return trFallback("jobs_cobb.grade." + fallback.toLowerCase(Locale.ROOT), fallback);
    }

    private String tr(String key, Object... args) {
        return class_1074.method_4662(key, args);
    }

    private String trFallback(String key, String fallback, Object... args) {
        // Arguments reach tr only when the key passes class_1074.method_4663; the fallback text is
        // returned unformatted.
        return class_1074.method_4663(key) ? tr(key, args) : fallback;
    }

    private String trackingLabel(String trackingMode) {
        // Any mode other than "action" or "deposit", "manual" included, gets the manual label; a
        // null mode would throw on toLowerCase.
        return switch (trackingMode.toLowerCase(Locale.ROOT)) {
            case "action" -> tr("jobs_cobb.tracking.action");
            case "deposit" -> tr("jobs_cobb.tracking.deposit");
            default -> tr("jobs_cobb.tracking.manual");
        };
    }

    private String format(long value) {
        return NUMBERS.format(value);
    }

    // Shrinks the whole UI proportionally when the screen is shorter than 380 pixels.
    private float getUiScale() {
        // Example: a field_22790 value of 304 gives a scale of 0.8, so vHeight becomes 380.
        if (this.field_22790 < 380) {
            return this.field_22790 / 380.0f;
        }
        return 1.0f;
    }

    private int vWidth() {
        // Dividing by a scale below 1 enlarges the virtual width, so layouts are computed as if
        // the screen were at least 380 high.
        return (int) (this.field_22789 / getUiScale());
    }

    private int vHeight() {
        return (int) (this.field_22790 / getUiScale());
    }

    /**
     * Builds the outer panel for the current view. Margins are a 40th of the width and a 30th of
     * the height, never under 14; for the list views the height is then cut to a whole number of
     * rows and the panel is re-centred vertically.
     */
    private Layout layout() {
        float scale = getUiScale();
        int vW = vWidth();
        int vH = vHeight();

        int marginX = Math.max(14, vW / 40);
        int marginY = Math.max(14, vH / 30);
        int w = vW - marginX * 2;
        int h = vH - marginY * 2;

        // Compact mode is chosen from the unsnapped height; header and footer then take 116 pixels
        // instead of 130, matching Layout.bodyY and bodyH.
        boolean compact = h < 500;
        int nonBodyH = compact ? 116 : 130;
        int bodyH = h - nonBodyH;

        if (viewMode == ViewMode.PROFESSIONS) {
            int rowH = 42;
            int rowGap = 8;
            // Example with vW 1000 and vH 500: marginY 16 gives h 468, compact, bodyH 352; rows =
            // (352 - 54 + 8) / 50 = 6, body = 6 * 42 + 5 * 8 + 54 = 346, so h becomes 462 and
            // marginY 19.
            int visibleRows = Math.max(1, (bodyH - 54 + rowGap) / (rowH + rowGap));
            int optimalBodyH = (visibleRows * rowH) + ((visibleRows - 1) * rowGap) + 54;
            h = optimalBodyH + nonBodyH;
            marginY = (vH - h) / 2;
        } else if (viewMode == ViewMode.OBJECTIVES) {
            int rowH = 46;
            int rowGap = 8;
            // Same fitting for 46-pixel objective rows with 66 pixels of header and padding,
            // matching visibleObjectiveRows.
            int visibleRows = Math.max(1, (bodyH - 66 + rowGap) / (rowH + rowGap));
            int optimalBodyH = (visibleRows * rowH) + ((visibleRows - 1) * rowGap) + 66;
            h = optimalBodyH + nonBodyH;
            marginY = (vH - h) / 2;
        } else if (viewMode == ViewMode.DEPOSITS) {
            int rowH = 54;
            int rowGap = 8;
            // Same fitting for 54-pixel deposit rows with 64 pixels of header and padding,
            // matching visibleDepositRows.
            int visibleRows = Math.max(1, (bodyH - 64 + rowGap) / (rowH + rowGap));
            int optimalBodyH = (visibleRows * rowH) + ((visibleRows - 1) * rowGap) + 64;
            h = optimalBodyH + nonBodyH;
            marginY = (vH - h) / 2;
        } else if (viewMode == ViewMode.REWARDS) {
            int maxNotes = 0;
            JobsMenuSnapshot.ProfessionView active = activeProfession() != null ? activeProfession() : selectedProfession();
            if (active != null) {
                for (JobsMenuSnapshot.TierView tier : active.tiers) {
                    maxNotes = Math.max(maxNotes, tier.rewardNotes.size());
                }
            }
            // Card height here allows 16 pixels per reward note below a 74-pixel header plus 14 of
            // padding, never under 118 (compact) or 132.
            int cardH = 74 + (maxNotes * 16) + 14;
            cardH = Math.max(cardH, compact ? 118 : 132);
            int cardGap = 12;
            int visibleRows = Math.max(1, (bodyH - 66 + cardGap) / (cardH + cardGap));
            int optimalBodyH = (visibleRows * cardH) + ((visibleRows - 1) * cardGap) + 66;
            h = optimalBodyH + nonBodyH;
            marginY = (vH - h) / 2;
        }

        // Only the vertical margin and height are changed by the fitting; marginX and w keep their
        // first values.
        return new Layout(marginX, marginY, w, h, compact);
    }

    private int visibleProfessionRows(Layout layout) {
        int rowH = 42;
        int rowGap = 8;
        // Same arithmetic as layout() uses, so after fitting the rows fill the body exactly; e.g.
        // bodyH 346 gives (292 + 8) / 50 = 6 rows.
        int bodyH = layout.bodyH() - 54;
        return Math.max(1, (bodyH + rowGap) / (rowH + rowGap));
    }

    private int maxProfessionScroll(Layout layout) {
        // Zero when every profession fits, which also hides the scroll bar.
        return Math.max(0, snapshot.professions.size() - visibleProfessionRows(layout));
    }

    private int professionListWidth(Layout layout) {
        // 34% of the body width, passed to method_15340 with 210 and 270 as bounds; a body 700
        // wide asks for 238 and keeps it.
        return class_3532.method_15340((int) (layout.bodyW() * 0.34f), 210, 270);
    }

    private int visibleObjectiveRows(Layout layout) {
        int rowH = 46;
        int rowGap = 8;
        int bodyH = layout.bodyH() - 66;
        return Math.max(1, (bodyH + rowGap) / (rowH + rowGap));
    }

    private int maxObjectiveScroll(Layout layout) {
        JobsMenuSnapshot.ProfessionView active = activeProfession();
        return active == null ? 0 : Math.max(0, active.currentObjectives.size() - visibleObjectiveRows(layout));
    }

    private int visibleDepositRows(Layout layout) {
        int rowH = 54;
        int rowGap = 8;
        int bodyH = layout.bodyH() - 64;
        return Math.max(1, (bodyH + rowGap) / (rowH + rowGap));
    }

    private int maxDepositScroll(Layout layout) {
        JobsMenuSnapshot.ProfessionView active = activeProfession();
        if (active == null) return 0;
        // Counts only deposit-tracked objectives, using the same filter as renderDepositsView.
        long count = active.currentObjectives.stream().filter(objective -> "deposit".equalsIgnoreCase(objective.trackingMode)).count();
        return Math.max(0, (int) count - visibleDepositRows(layout));
    }

    /**
     * Repeats the vertical positions of renderProfileView relative to the body top with no scroll
     * applied, ending 18 pixels below the objective card. Example, non-compact with four columns:
     * 140 + 68 + 16 = 224, plus 132 and 18, gives 374.
     */
    private int profileContentHeight(Layout layout) {
        int statGap = layout.compact() ? 8 : 12;
        int statH = layout.compact() ? 48 : 68;
        int statCols = layout.bodyW() >= 620 ? 4 : 2;
        int statsY = 18 + (layout.compact() ? 116 : 122);
        if (statCols == 2) {
            int maxStatH = (layout.bodyH() - statsY - 16 - statGap) / 2;
            statH = Math.max(38, Math.min(statH, maxStatH));
        }
        int statRows = statCols == 4 ? 1 : 2;
        int objectiveY = statsY + statRows * statH + (statRows - 1) * statGap + 16;
        int objectiveH = layout.compact() ? 118 : 132;
        return objectiveY + objectiveH + 18;
    }

    private int maxProfileScroll(Layout layout) {
        // Example: content 374 in a body 300 high allows 74 pixels of scroll; content that fits
        // gives 0.
        return Math.max(0, profileContentHeight(layout) - layout.bodyH());
    }

    private int rewardColumns(Layout layout) {
        // Three reward columns from a body 760 wide, two from 500, else one.
        return layout.bodyW() >= 760 ? 3 : (layout.bodyW() >= 500 ? 2 : 1);
    }

    private int rewardCardHeight(Layout layout, int cols) {
        int cardGap = 12;
        int visibleRows = cols == 1 ? 2 : 1;
        // With one column two cards share the body height; with more columns one row fills it; the
        // height is never under 120. Example: bodyH 346 with two columns gives 280.
        return Math.max(120, (layout.bodyH() - 66 - cardGap * (visibleRows - 1)) / visibleRows);
    }

    private int visibleRewardRows(Layout layout) {
        int cols = rewardColumns(layout);
        int cardH = rewardCardHeight(layout, cols);
        int cardGap = 12;
        // With card heights derived from the body this gives one or two rows; e.g. one column and
        // bodyH 346 give cardH 134 and (280 + 12) / 146 = 2 rows.
        return Math.max(1, (layout.bodyH() - 66 + cardGap) / (cardH + cardGap));
    }

    private int rewardTotalRows(JobsMenuSnapshot.ProfessionView profession, int cols) {
        // Rounds up so a partial last row still counts, e.g. 7 tiers in 3 columns make 3 rows.
        return profession == null ? 0 : (int) Math.ceil((double) profession.tiers.size() / cols);
    }

    private int maxRewardsScroll(Layout layout) {
        JobsMenuSnapshot.ProfessionView selected = activeProfession() != null ? activeProfession() : selectedProfession();
        int cols = rewardColumns(layout);
        return Math.max(0, rewardTotalRows(selected, cols) - visibleRewardRows(layout));
    }

    /**
     * Declaration order sets the tab order drawn by renderShell, and width is each tab's natural
     * width before shrinking.
     */
    private enum ViewMode {
        PROFESSIONS("jobs_cobb.tab.jobs", 100),
        PROFILE("jobs_cobb.tab.profile", 80),
        OBJECTIVES("jobs_cobb.tab.objectives", 90),
        DEPOSITS("jobs_cobb.tab.deposits", 90),
        REWARDS("jobs_cobb.tab.rewards", 100);

        public final String key;
        public final int width;

        ViewMode(String key, int width) {
            this.key = key;
            this.width = width;
        }
    }

    private enum DialogMode { NONE, JOIN, LEAVE }

    /**
     * Panel origin and size in virtual units. The body sits 18 pixels in from each side and below
     * a 98 or 112 pixel header, and bodyH subtracts the same 116 or 130 that layout() used as
     * nonBodyH, so it equals the fitted body height.
     */
    private record Layout(int x, int y, int w, int h, boolean compact) {
        public int headerY() {
            return y;
        }

        public int bodyX() {
            return x + 18;
        }

        public int bodyY() {
            return y + (compact ? 98 : 112);
        }

        public int bodyW() {
            return w - 36;
        }

        public int bodyH() {
            return h - (compact ? 116 : 130);
        }
    }

    /**
     * Bounds are half-open, so two areas that share an edge never both contain the same point.
     */
    private record Clickable(int x, int y, int w, int h, Runnable action) {
        public boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        }
    }
}
