/*
 * Builds the exit dialog's data once in onCreate: three DropItem entries in a list, plus one
 * DropItem of options and one of skin settings. Each back press hands all four to the single
 * ExitDialog instead of closing the activity directly.
 */
package drop.doujin.android.example;

import android.app.Activity;
import android.os.Bundle;

import drop.doujin.android.ad.DropItem;
import drop.doujin.android.ad.ExitDialog;

import java.util.ArrayList;

/**
 * The host's part: keeps one ExitDialog and shows it on back press.
 */
public class ExampleActivity extends Activity {
    public final ExitDialog exitDialog = new ExitDialog();
    public ArrayList items = new ArrayList();
    public DropItem options = new DropItem();
    public DropItem skin = new DropItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status number also becomes part of the landing URL and the bundle id, so status 12
        // gives ".../land/12" and "drop.doujin.app12".
        items.add(item(12, "漫画", "red", 3));
        items.add(item(13, "小说", "green", 2));
        items.add(item(14, "游戏", "blue", 1));
        options.setTitle("exit");
        options.setIconUrl("http://diy.r.example/icon-red.png");
        options.setRewardAmount(5);
        // The skin reuses DropItem's category field to carry a color string.
        skin.setCategory("#3366cc");
        skin.setSortOrder(0);
    }

    private static DropItem item(int status, String title, String color, int priority) {
        DropItem item = new DropItem();
        item.setStatus(status);
        item.setTitle(title);
        item.setDescription(title + "推荐");
        item.setCategory("新品");
        item.setLandingUrl("http://diy.r.example/land/" + status);
        item.setPriority(priority);
        item.setBundleId("drop.doujin.app" + status);
        item.setIconUrl("http://diy.r.example/icon-" + color + ".png");
        return item;
    }

    @Override
    public void onBackPressed() {
        // Relies on onCreate having filled the list, options and skin first.
        exitDialog.show2(this, items, options, skin);
    }
}
