package yc.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.physics.common.Vec2;
import org.physics.dynamics.Body;

public class PhysicsModelTest {
    private int creepAsked;
    private int wallHits;

    /** A bullet flies through a creep, bounces off a wall and flies back through the creep. */
    @Test
    public void bulletBouncesOffWallAndFilterIsAskedOncePerPass() {
        PhysicsModel model = new PhysicsModel(840, 584, new Vec2(0, 0));
        model.resetIterations();
        model.createBoxBody(300, 100, 2, 100, 0, 0, 0).setUserData("wall");
        model.createBoxBody(200, 100, 40, 40, 0, 1, 1).setUserData("creep");
        Body bullet = model.createCircleBody(100, 100, 2, 0, 1, 0);
        bullet.setUserData("bullet");
        model.setContactFilter((a, b) -> {
            String pair = a.getBody().getUserData() + "" + b.getBody().getUserData();
            creepAsked += pair.contains("creep") ? 1 : 0;
            return pair.contains("wall");
        });
        model.setContactListener(p -> wallHits++);
        PhysicsModel.setBodyPositionKeepAngle(bullet, new Vec2(5, 0));
        for (int i = 0; i < 90; i++) {
            model.step();
        }
        assertTrue(model.getBodyX(bullet) < 150);
        assertEquals(2, creepAsked);
        assertEquals(1, wallHits);
    }
}
