/*
 * Runnable that holds an owner of type i, a Context, an action string, a Bundle and an int type,
 * and on run picks one of several calls on that owner from those values. A static initializer
 * builds a two-entry string table once per class load, and run reads it only in its last branch.
 * The constructor sets each field once and only run reads them.
 */
package cn.jiguang.c.d;

import android.content.Context;
import android.os.Bundle;

final class j implements Runnable {
    /**
     * Two entries filled by the static block; run uses index 0 and index 1 together in its final
     * branch.
     */
    private static final String[] strings;
    final i owner;
    private String action;
    private Context context;
    private Bundle extras;
    private int type;

    // Decodes the obfuscated string table
    static {
        // Two slots are filled in turn: stage -1 stores slot 0, then switches to stage 0 and slot
        // 1; the stage 0 pass stores slot 1, publishes the array as strings and leaves the loop.
        String[] table = new String[2];
        String text = "";
        int stage = -1;
        String[] result = table;
        int slot = 0;
        decode: while (true) {
            char[] chars = text.toCharArray();
            int length = chars.length;
            int position;
            int skip;
            if (length <= 1) {
                position = 0;
                skip = 0;
            } else {
                position = 0;
                skip = 1;
            }
            while (true) {
                if (skip == 0) {
                    int keyIndex = position;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[position];
                        int key;
                        // The key repeats every five characters, chosen by index modulo 5, so
                        // index 7 gives 7 % 5 = 2 and uses key 114. Index 0 and index 5 share a
                        // key.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 47;
                                break;
                            case 1:
                                key = 100;
                                break;
                            case 2:
                                key = 114;
                                break;
                            case 3:
                                key = 18;
                                break;
                            default:
                                key = 84;
                                break;
                        }
                        // Each character is XORed in place one at a time; skip is then set to 1 so
                        // the outer loop checks whether the buffer is finished before the next
                        // character.
                        buffer[position] = (char) (key ^ ch);
                        position = keyIndex + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyIndex = position;
                        position = length;
                    }
                    skip = 1;
                    continue;
                }
                // Once position reaches length, every character has been transformed and the
                // interned result goes into the current slot.
                if (length <= position) {
                    String value = new String(chars).intern();
                    switch (stage) {
                        case 0:
                            table[slot] = value;
                            strings = result;
                            break decode;
                        default:
                            table[slot] = value;
                            text = "";
                            slot = 1;
                            table = result;
                            stage = 0;
                            continue decode;
                    }
                }
                skip = 0;
            }
        }
    }

    public j(i owner, Context context, String action, Bundle extras, int type) {
        this.owner = owner;
        this.action = action;
        this.extras = extras;
        this.context = context;
        this.type = type;
    }

    @Override
    public final void run() {
        // Type 1 skips both later checks and always takes this call, whatever cn.jiguang.c.b.b.c()
        // or owner.g_2 would say.
        if (this.type == 1) {
            i.access$1300(this.owner, this.action, this.extras);
        } else if (cn.jiguang.c.b.b.c()) {
            i.access$2200(this.owner, this.context, this.action, this.extras);
        } else if (this.owner.g_2) {
            i.access$1300(this.owner, this.action, this.extras);
            f.a().a(this.context);
        } else {
            // If no branch matched, neither owner call runs. strings[0] is passed with strings[1]
            // followed by g_2's text to cn.jiguang.d.d.i.
            cn.jiguang.d.d.i(strings[0], new StringBuilder(strings[1]).append(this.owner.g_2).toString());
        }
    }
}
