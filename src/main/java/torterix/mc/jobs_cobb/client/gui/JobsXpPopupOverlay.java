/*
 * Keeps up to four XP-gain popups, one per profession key, and draws them as stacked cards near
 * the bottom-right corner of the HUD. add merges new XP into the card with the same key and
 * restarts its idle timer, or puts a new card at the front and drops the oldest past four. render,
 * hooked into the HUD callback by register, removes cards idle for 5650 ms or more and draws the
 * rest, fading them out over the last 650 ms. add and render share the static ENTRIES list.
 */
package torterix.mc.jobs_cobb.client.gui;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1074;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public final class JobsXpPopupOverlay {
  private static final int WIDTH = 178;
  private static final int HEIGHT = 38;
  private static final long IDLE_DURATION_MS = 5000L;
  private static final long FADE_MS = 650L;
  /**
   * The French locale groups thousands with a space-like separator, so 12500 prints as "12 500".
   */
  private static final NumberFormat NUMBERS = NumberFormat.getIntegerInstance(Locale.FRANCE);
  /**
   * Newest card is at index 0, which render draws lowest on screen.
   */
  private static final List<Entry> ENTRIES = new ArrayList<>();

  private JobsXpPopupOverlay() {
  }

  public static void register() {
    HudRenderCallback.EVENT.register(JobsXpPopupOverlay::render);
  }

  public static void add(long xp, String professionKey,
      String professionName) {
    if (xp <= 0L) {
      return;
    }
    // Uses the client's translation for the key when one exists, otherwise the name sent by the
    // server.
    String localizedProfession = class_1074.method_4663(professionKey)
        ? class_1074.method_4662(professionKey) : professionName;
    long now = class_156.method_658();
    // A merge keeps the card's list position and its original display name; only the total and the
    // timestamp change.
    for (Entry entry : ENTRIES) {
      if (entry.professionKey().equals(professionKey)) {
        entry.addXp(xp, now);
        return;
      }
    }
    // Inserting at the front and trimming from the tail evicts the card that was created earliest
    // when a fifth profession arrives.
    ENTRIES.add(0, new Entry(xp, professionKey, localizedProfession, now));
    while (ENTRIES.size() > 4) {
      ENTRIES.remove(ENTRIES.size() - 1);
    }
  }

  private static void render(class_332 graphics, class_9779 tickCounter) {
    class_310 client = class_310.method_1551();
    if (client.field_1724 == null || ENTRIES.isEmpty()) {
      return;
    }
    long now = class_156.method_658();
    int screenW = client.method_22683().method_4486();
    int screenH = client.method_22683().method_4502();
    // Cards stack upward 44 px apart (38 px card plus a 6 px gap); on a screen 480 px tall, index
    // 0 is at y=398 and index 1 at y=354.
    int y = screenH - 82;
    Iterator<Entry> iterator = ENTRIES.iterator();
    int index = 0;
    while (iterator.hasNext()) {
      Entry entry = iterator.next();
      long idleAge = now - entry.lastUpdatedAtMillis();
      // Expired cards are removed during the draw pass, and index only advances for drawn cards,
      // so the remaining cards close the gap in the same frame; 325 ms into the fade, alpha is 1 -
      // 325/650 = 0.5.
      if (idleAge >= IDLE_DURATION_MS + FADE_MS) {
        iterator.remove();
        continue;
      }
      // Fully opaque while idle, then fades out linearly.
      float alpha = idleAge <= IDLE_DURATION_MS ? 1.0F
          : 1.0F - (idleAge - IDLE_DURATION_MS) / (float) FADE_MS;
      int x = screenW - WIDTH - 14;
      renderEntry(graphics, client, entry, x, y - index * 44, alpha);
      index++;
    }
  }

  private static void renderEntry(class_332 graphics, class_310 client,
      Entry entry, int x, int y, float alpha) {
    // Border, text and gold reach full opacity, while the fill, badge and name colours peak lower
    // (232, 210, 230 out of 255).
    int alphaByte = Math.max(0, Math.min(255, Math.round(alpha * 255.0F)));
    int border = argb(alphaByte, 118, 176, 255);
    int fill = argb(Math.round(alpha * 232.0F), 12, 20, 29);
    int fillAlt = argb(Math.round(alpha * 210.0F), 22, 36, 50);
    int text = argb(alphaByte, 234, 241, 248);
    int muted = argb(Math.round(alpha * 230.0F), 169, 181, 194);
    int gold = argb(alphaByte, 241, 194, 75);

    // Layers are drawn in order: border, fill inset by 1 px, a 4 px gold stripe on the left, then
    // a 22 px square badge with "XP" at its centre x (x+18).
    graphics.method_25294(x, y, x + WIDTH, y + HEIGHT, border);
    graphics.method_25294(x + 1, y + 1, x + WIDTH - 1, y + HEIGHT - 1,
        fill);
    graphics.method_25294(x + 1, y + 1, x + 5, y + HEIGHT - 1, gold);
    graphics.method_25294(x + 7, y + 6, x + 29, y + 28, fillAlt);
    graphics.method_25300(client.field_1772, "XP", x + 18, y + 13, gold);

    graphics.method_51433(client.field_1772,
        "+" + NUMBERS.format(entry.xp()) + " XP", x + 36, y + 7, text,
        false);
    graphics.method_51433(client.field_1772, entry.professionName(), x + 36,
        y + 22, muted, false);
  }

  /**
   * Packs the channels as 0xAARRGGBB, masking each to 8 bits so no value spills into its
   * neighbour; argb(255, 118, 176, 255) gives 0xFF76B0FF.
   */
  private static int argb(int alpha, int red, int green, int blue) {
    return ((alpha & 0xFF) << 24)
        | ((red & 0xFF) << 16)
        | ((green & 0xFF) << 8)
        | (blue & 0xFF);
  }

  @Environment(EnvType.CLIENT)
  private static final class Entry {
    private long xp;
    private final String professionKey;
    private final String professionName;
    private long lastUpdatedAtMillis;

    private Entry(long xp, String professionKey, String professionName,
        long lastUpdatedAtMillis) {
      this.xp = xp;
      this.professionKey = professionKey;
      this.professionName = professionName;
      this.lastUpdatedAtMillis = lastUpdatedAtMillis;
    }

    private void addXp(long addedXp, long now) {
      this.xp += addedXp;
      this.lastUpdatedAtMillis = now;
    }

    private long xp() {
      return xp;
    }

    private String professionName() {
      return professionName;
    }

    private String professionKey() {
      return professionKey;
    }

    private long lastUpdatedAtMillis() {
      return lastUpdatedAtMillis;
    }
  }
}
