package com.dorvevia.bizweb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TmpOrdersShot extends AppTestBase {
    @Test
    public void shot() throws Exception {
        MainActivity main = loginAs(DOMAIN, USER, PASSWORD);
        waitFor(() -> main.findViewById(R.id.btnOrders) != null);
        main.findViewById(R.id.btnOrders).performClick();
        waitFor(() -> main.findViewById(R.id.listOrders) != null && ((ListView) main.findViewById(R.id.listOrders)).getChildCount() > 2 && main.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
        save(main, "/tmp/orders-work/list.png");
        ((ListView) main.findViewById(R.id.listOrders)).getChildAt(2).performClick();
        waitFor(() -> main.findViewById(R.id.txtOrderNo) != null && "10023".equals(((android.widget.TextView) main.findViewById(R.id.txtOrderNo)).getText().toString()));
        main.findViewById(R.id.btnReceiveAddr).performClick();
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        save(main, "/tmp/orders-work/detail.png");
    }

    static void save(MainActivity a, String f) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
