/*
 * Checkable slot button for one upgrade index, with an icon child whose frame follows that
 * upgrade's level. On each late update and after a purchase, updateIcon takes frame 25 from the
 * owner's shared frames when the slot is maxed, and 15 + level otherwise. onPurchase calls
 * GameProgress.upgrade and then either opens the owner's notice or refreshes the icon and
 * description.
 */
package app.game.scene;

import android.graphics.Canvas;

import shoot.game.GameProgress;
import app.text.GameUtils;
import org.aldatro.sprite2.AnimatedButton;
import org.aldatro.sprite2.TouchConsumer;

final class ShopSlotButton extends TouchConsumer
{
  final ShopScene2 owner;
  /**
   * Index into both the GameProgress upgrade arrays and the owner's slots array.
   */
  public int index;
  AnimatedButton icon;

  public ShopSlotButton(ShopScene2 shop, int index)
  {
    this.owner = shop;
    this.index = index;
    // Built here, after owner and index are stored: Node() runs onInit() before this body.
    // Icon frame is 15 plus the current upgrade level; level 0 uses frame 15.
    this.icon = GameUtils.createImageNode(this.owner.frames[(15 + GameProgress.upgradeLevels[this.index])], 36, getAnchoredX() + 20.0F, getAnchoredY() + 27.0F);
    addChild(this.icon);
  }

  @Override
  protected final void onInit() {
    super.onInit();
  }

  @Override
  protected final void onUpdate()
  {
    super.onUpdate();
  }

  @Override
  protected final void onLateUpdate()
  {
    super.onLateUpdate();
    updateIcon();
  }

  private void updateIcon() {
    // The max check comes first, so a maxed slot shows frame 25 whatever its level.
    if (GameProgress.isMaxed(this.index)) {
      this.icon.setDefaultFrame(this.owner.frames[25]);
    } else {
      this.icon.setDefaultFrame(this.owner.frames[(15 + GameProgress.upgradeLevels[this.index])]);
    }
  }

  @Override
  protected final void drawOverlay(Canvas canvas)
  {
    super.drawOverlay(canvas);
  }

  public final void onPurchase() {
    // A result of 2 opens the notice with a fixed message and leaves the icon and text as they
    // are; any other result refreshes both.
    if (GameProgress.upgrade(this.index) == 2)
      this.owner.showNotice(true, "金钱不足！是否到商城购买！");
    else {
      updateIcon();
      this.owner.descriptionText.updateText(this.owner.selectedIndex);
    }
  }
}
