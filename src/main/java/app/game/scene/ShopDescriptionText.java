/*
 * Builds and draws the description line for the shop's selected upgrade. updateText fills text
 * from the GameStrings templates for a slot, putting a level value in place of the first "X" and a
 * cost in place of the first "Y". Values come from the next level, or from the current level with
 * a fixed note when the slot is maxed. onDrawOverlay draws the result only while the owner has a
 * selection, using the owner's shared paint and positions fields.
 */
package app.game.scene;

import android.graphics.Canvas;
import android.graphics.Color;

import shoot.game.GameProgress;
import app.zombie.text.GameStrings;
import app.text.GameUtils;
import org.aldatro.node.NodeListener;
import org.aldatro.node.RenderState;
import org.aldatro.sprite2.LayoutTable;

final class ShopDescriptionText extends NodeListener
{
  /**
   * Shared scene: its selectedIndex picks the data, and this node reads its paint and overwrites
   * its positions.
   */
  final ShopScene2 owner;
  /**
   * Null until updateText first runs; both callers set the selection first, so the overlay does
   * not draw it before then.
   */
  public String text;

  ShopDescriptionText(ShopScene2 shop)
  {
    this.owner = shop;
  }

  // Builds the description, replacing the X and Y placeholders with values for the selected slot
  public final void updateText(int slot) {
    // Template strings come from slot, while levels, values and costs come from
    // owner.selectedIndex; both callers pass selectedIndex, so the two agree.
    if (GameProgress.upgradeLevels[this.owner.selectedIndex] == 0) {
      this.text = (GameStrings.upgradeCosts[slot] + GameStrings.upgradeEffects[slot]);

      // Only the first X is replaced, and it gets the next level's value: at level 2 it reads
      // upgradeValues[sel][3].
      int i = this.text.indexOf("X");
      if (i != -1) {
        String before = this.text.substring(0, i);
        // Starting at i + 1 drops the one placeholder character.
        String after = this.text.substring(i + 1, this.text.length());
        this.text = (before + String.valueOf(GameProgress.upgradeValues[this.owner.selectedIndex][(GameProgress.upgradeLevels[this.owner.selectedIndex] + 1)]) + after);
      }

      // Y gets the cost from the same next-level column that X used.
      i = this.text.indexOf("Y");
      if (i != -1) {
        String before = this.text.substring(0, i);
        String after = this.text.substring(i + 1, this.text.length());
        this.text = (before + String.valueOf(GameProgress.upgradeCosts[this.owner.selectedIndex][(GameProgress.upgradeLevels[this.owner.selectedIndex] + 1)]) + after);
      }
    }
    else if (GameProgress.isMaxed(this.owner.selectedIndex)) {
      // When maxed, only the effect template is used, and X reads the current-level column instead
      // of level + 1.
      this.text = GameStrings.upgradeEffects[slot];

      int i = this.text.indexOf("X");
      if (i != -1) {
        String before = this.text.substring(0, i);
        String after = this.text.substring(i + 1, this.text.length());
        this.text = (before + String.valueOf(GameProgress.upgradeValues[this.owner.selectedIndex][GameProgress.upgradeLevels[this.owner.selectedIndex]]) + after);
      }
      // The fixed note is appended after substitution, so a placeholder inside it is never
      // replaced.
      this.text = (this.text + "（当前为最高等级）");
    }
    else {
      this.text = (GameStrings.upgradeCosts[slot] + GameStrings.upgradeEffects[slot]);

      int i = this.text.indexOf("X");
      if (i != -1) {
        String before = this.text.substring(0, i);
        String after = this.text.substring(i + 1, this.text.length());
        this.text = (before + String.valueOf(GameProgress.upgradeValues[this.owner.selectedIndex][(GameProgress.upgradeLevels[this.owner.selectedIndex] + 1)]) + after);
      }

      i = this.text.indexOf("Y");
      if (i != -1) {
        String before = this.text.substring(0, i);
        String after = this.text.substring(i + 1, this.text.length());
        this.text = (before + String.valueOf(GameProgress.upgradeCosts[this.owner.selectedIndex][(GameProgress.upgradeLevels[this.owner.selectedIndex] + 1)]) + after);
      }
    }
  }

  @Override
  protected final void onDrawOverlay(Canvas canvas, RenderState state)
  {
    super.onDrawOverlay(canvas, state);

    if (this.owner.selectedIndex != -1) {
      this.owner.paint.setTextSize(16.0F);

      // Overwrites the owner's shared positions; code that reads positions afterward sees this
      // rect.
      this.owner.positions = LayoutTable.getRect(3, 17);
      // The y value is the rect top plus the text size, so the first baseline sits one text height
      // below the top.
      GameUtils.drawShadowedText(canvas, this.owner.paint, this.text, this.owner.positions[0],
          (int) (this.owner.positions[1] + this.owner.paint.getTextSize()), this.owner.positions[2],
          this.owner.paint.getTextSize(), Color.CYAN, Color.BLACK);
    }
  }
}
