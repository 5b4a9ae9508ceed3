/*
 * Hooks the head of method_7669 on class_1734 and reports the slot's stored player and the stack
 * to CraftingObjectiveService. The amount is the shadowed counter field_7869 rather than the stack
 * size.
 */
package torterix.mc.jobs_cobb.mixin;

import torterix.mc.jobs_cobb.service.CraftingObjectiveService;

import net.minecraft.class_1657;
import net.minecraft.class_1734;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1734.class)
public abstract class ResultSlotMixin {
  @Shadow
  @Final
  private class_1657 field_7868;

  @Shadow
  private int field_7869;

  /**
   * Runs at HEAD, so the counter is captured before the target method's body executes.
   */
  @Inject(method = "method_7669", at = @At("HEAD"))
  private void jobs_cobb$recordCraftedStack(class_1799 stack, CallbackInfo callbackInfo) {
    CraftingObjectiveService.recordCrafted(this.field_7868, stack, this.field_7869);
  }
}
