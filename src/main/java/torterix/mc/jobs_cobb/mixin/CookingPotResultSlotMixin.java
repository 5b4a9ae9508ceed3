/*
 * Hooks the head of method_7667 on Cobblemon's cooking pot result slot and reports each player and
 * stack to CraftingObjectiveService. The amount is taken from the stack itself, read before the
 * slot's own body runs.
 */
package torterix.mc.jobs_cobb.mixin;

import torterix.mc.jobs_cobb.service.CraftingObjectiveService;

import net.minecraft.class_1657;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com/cobblemon/mod/common/block/campfirepot/CookingPotResultSlot")
public abstract class CookingPotResultSlotMixin {
  @Inject(method = "method_7667", at = @At("HEAD"))
  private void jobs_cobb$recordCookingPotStack(class_1657 player, class_1799 stack,
      CallbackInfo callbackInfo) {
    CraftingObjectiveService.recordCrafted(player, stack, stack.method_7947());
  }
}
