/*
 * Hooks the head of method_7667 on the brewing stand's potion slot, so each player and stack it
 * receives is reported to CraftingObjectiveService. The amount is read from the stack before the
 * slot's own logic runs.
 */
package torterix.mc.jobs_cobb.mixin;

import torterix.mc.jobs_cobb.service.CraftingObjectiveService;

import net.minecraft.class_1657;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net/minecraft/class_1708$class_1711")
public abstract class BrewingStandPotionSlotMixin {
  @Inject(method = "method_7667", at = @At("HEAD"))
  private void jobs_cobb$recordBrewingStandStack(class_1657 player, class_1799 stack,
      CallbackInfo callbackInfo) {
    CraftingObjectiveService.recordCrafted(player, stack, stack.method_7947());
  }
}
