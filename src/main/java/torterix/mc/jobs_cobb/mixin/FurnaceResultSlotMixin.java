/*
 * Hooks the head of method_7669 on class_1719 and reports the slot's stored player and the stack
 * to CraftingObjectiveService. The amount comes from the shadowed counter field_7819, not from the
 * stack's size.
 */
package torterix.mc.jobs_cobb.mixin;

import torterix.mc.jobs_cobb.service.CraftingObjectiveService;

import net.minecraft.class_1657;
import net.minecraft.class_1719;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1719.class)
public abstract class FurnaceResultSlotMixin {
  @Shadow
  @Final
  private class_1657 field_7818;

  @Shadow
  private int field_7819;

  /**
   * At HEAD, field_7819 is read before the target method's body can change it.
   */
  @Inject(method = "method_7669", at = @At("HEAD"))
  private void jobs_cobb$recordSmeltedStack(class_1799 stack, CallbackInfo callbackInfo) {
    CraftingObjectiveService.recordCrafted(this.field_7818, stack, this.field_7819);
  }
}
