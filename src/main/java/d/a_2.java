package d;

import android.content.Intent;

/**
 * An activity result: the result code (a; -1 is RESULT_OK) and the data returned (b, may be null).
 */
public final class a_2 {
    public final int a;
    public final Intent b;

    public a_2(int resultCode, Intent data) {
        this.a = resultCode;
        this.b = data;
    }
}
