// Stand-in for androidx.appcompat (AppCompatActivity), which can't be had here: the framework
// Activity, through FragmentActivity as in the library.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
