package app.game.scene;

import app.text.GameUtils;
import org.aldatro.node.Node;
import org.aldatro.sprite2.TouchConsumer;

/**
 * Checked-state marker drawn on a shop slot; it must be added to a TouchConsumer because onUpdate
 * casts its parent.
 */
final class ShopHighlight extends Node
{
  final ShopScene2 owner;

  ShopHighlight(ShopScene2 shop)
  {
    this.owner = shop;
    // Added here, after owner is stored: Node() runs onInit() before this constructor body.
    addChild(GameUtils.createImageNode(this.owner.frames[14], 20, -2.0F, -6.0F));
  }

  @Override
  protected final void onUpdate() {
    super.onUpdate();

    if (((TouchConsumer)getParent()).isChecked())
      setVisible(true);
    else
      setVisible(false);
  }

  @Override
  protected final void onInit()
  {
    super.onInit();
    setVisible(false);
  }
}
