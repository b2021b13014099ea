/*
 * Keeps a set of y items and persists the data they contribute, as a bj, to umeng_it.cache in the
 * app's files directory. It also stores excluded item ids as a comma-separated string under
 * invld_id. The singleton factory builds the set once, skips any item whose id is excluded, then
 * loads the file with e(). Each a() call acts at most once per interval: an item whose c() and a()
 * both hold marks a change, and if c() is then false its id is excluded. On a change, d is rebuilt
 * by g(), the ids are saved and the file is rewritten. d is replaced inside blocks synchronized on
 * this instance.
 */
package u.aly;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ad {

    private final String b = "umeng_it.cache";
    /**
     * Holds the combined data. It is null until e() or g() builds one, and is always replaced
     * whole.
     */
    private bj d = null;
    private Set<y> g = new HashSet<y>();
    /**
     * Time of the last check that passed the interval test. It starts at 0, so with the default
     * interval the first a() call runs.
     */
    private long e;
    /**
     * Interval in milliseconds: 24 * 3600 * 1000 = 86,400,000 by default, changeable through
     * a(long).
     */
    private long f;
    private a h = null;
    private File c;

    /**
     * Keeps excluded ids in memory and mirrors them through ay.a(a) under the key invld_id.
     */
    public static class a {
        private Context a;

        private Set<String> b = new HashSet<String>();

        public a(Context context) {
            this.a = context;
        }

        /**
         * Returns true when the id is not excluded; ad.a(y) uses it to decide whether to accept an
         * item.
         */
        public boolean a(String id) {
            return !b.contains(id);
        }

        public void b(String id) {
            b.add(id);
        }

        public void c(String id) {
            b.remove(id);
        }

        /**
         * Joins the ids with commas and drops the trailing comma, e.g. {p, q} gives "p,q" in set
         * iteration order. An empty set leaves the stored string untouched.
         */
        public void a() {
            if (!b.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                Iterator<String> iter = b.iterator();
                while (iter.hasNext()) {
                    sb.append(iter.next());
                    sb.append(',');
                }
                sb.deleteCharAt(sb.length() - 1);
                ay.a(a).edit()
                        .putString("invld_id", sb.toString()).commit();
            }
        }

        public void b() {
            // Splits the saved string and skips empty pieces, such as those from ",,". Ids are
            // added to the in-memory set without clearing it first.
            String s = ay.a(a).getString("invld_id", null);
            if (!TextUtils.isEmpty(s)) {
                String[] array = s.split(",");
                if (array != null) {
                    for (String item : array) {
                        if (!TextUtils.isEmpty(item)) {
                            b.add(item);
                        }
                    }
                }
            }
        }
    }

    ad(Context context) {
        c = new File(context.getFilesDir(), b);
        f = 24 * 3600 * 1000L;
        h = new a(context);
        // Saved exclusions are loaded before any item is added, so ad.a(y) can filter against
        // them.
        h.b();
    }

    /**
     * 单例模式
     */

    public static ad a = null;

    /**
     * Synchronized so only one instance is built; later calls ignore their context and return the
     * first instance.
     */
    public static synchronized ad a(Context context) {
        if (a == null) {

            a = new ad(context);
            a.a(new ae(context));
            a.a(new z(context));

            a.a(new al(context));

            a.a(new ac(context));
            a.a(new ab(context));

            a.a(new ag(context));

            a.a(new aj());

            a.a(new am(context));

            // The ai item and an ah item are added only when ai's g() is true, and i() is called
            // on ai after both are added.
            ai _snsItem = new ai(context);
            if (_snsItem.g()) {
                a.a(_snsItem);
                a.a(new ah(context));
                _snsItem.i();
            }

            // The saved file is loaded last, so its data reaches every item registered above.
            a.e();
        }

        return a;
    }

    /**
     * Adds only items whose id from b() is not excluded; HashSet.add also returns false when an
     * equal item is already present.
     */
    public boolean a(y item) {
        if (h.a(item.b())) {
            return g.add(item);
        }
        return false;
    }

    public void a(long checkInterval) {
        this.f = checkInterval;
    }

    /**
     * Interval example: with f = 86,400,000 and e = 1,000, a call at 50,000,000 does nothing and a
     * call at 86,401,000 runs.
     */
    public void a() {
        long current = System.currentTimeMillis();
        if (current - e >= f) {

            boolean changed = false;
            for (y item : g) {
                if (item.c() && item.a()) {
                    changed = true;
                    // c() is read again after a(); if it is now false, the item's id is excluded
                    // and, once h.a() saves it, blocks the item at the next start.
                    if (!item.c()) {
                        h.b(item.b());
                    }
                }
            }

            // 只有有数据变化，就更新
            if (changed) {
                // d is rebuilt first, because f() writes the current d to the file.
                g();
                h.a();
                f();
            }

            // e only advances when the interval has passed, so skipped calls do not push the next
            // check back.
            e = current;
        }
    }

    public bj b() {
        return d;
    }

    /**
     * Uses only items whose c() is true. Their d() values are keyed by b(), so a later item with
     * the same id overwrites an earlier one. Their e() lists are concatenated, and null or empty
     * parts are skipped.
     */
    private void g() {
        bj _cache = new bj();
        Map<String, bi> idJourMap = new HashMap<String, bi>();
        List<bh> _items = new ArrayList<bh>();
        for (y item : g) {
            if (!item.c()) {
                continue;
            }
            if (item.d() != null) {
                idJourMap.put(item.b(), item.d());
            }
            if (item.e() != null && !item.e().isEmpty()) {
                _items.addAll(item.e());
            }
        }
        _cache.a(_items);
        _cache.a(idJourMap);

        synchronized (this) {
            d = _cache;
        }
    }

    /**
     * Clears the e() list of each item whose c() is true. If any list had entries, it calls
     * d.b(false) and rewrites the file.
     */
    public void d() {
        boolean changed = false;
        for (y item : g) {
            if (item.c()) {
                if (item.e() != null && !item.e().isEmpty()) {
                    item.a((List<bh>) null);
                    changed = true;
                }
            }
        }

        if (changed) {
            d.b(false);
            f();
        }

    }

    /**
     * Returns early when the file is missing or reading it fails. Otherwise the loaded bj becomes
     * d and is given to every item, items whose c() is then false are removed, and g() rebuilds d
     * from the rest.
     */
    public void e() {
        bj _cache = h();
        if (_cache == null) {
            return;
        }
        List<y> invld_items = new ArrayList<y>(g.size());
        synchronized (this) {
            d = _cache;
            for (y item : g) {
                item.a(d);
                if (!item.c()) {
                    invld_items.add(item);
                }
            }
            // Items are removed in a second loop because removing from g while iterating it would
            // throw ConcurrentModificationException.
            for (y item : invld_items) {
                g.remove(item);
            }
        }

        g();
    }


    public void f() {
        if (d != null) {
            a(d);
        }
    }

    public String c() {
        return null;
    }

    /**
     * Reads the file through bs.b and fills a new bj with cf. Any exception is printed and
     * produces null. bs.c(fins) runs in finally on every path, even when fins is still null.
     */
    private bj h() {
        if (!c.exists()) {
            return null;
        }
        FileInputStream fins = null;
        try {
            fins = new FileInputStream(c);
            byte[] data = bs.b(fins);
            bj cache = new bj();
            new cf().a(cache, data);

            return cache;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            bs.c(fins);
        }
        return null;
    }

    /**
     * The bytes are produced from cl while holding the lock that g() and e() take to replace d.
     * The write through bs.a happens outside that lock. Failures are printed and otherwise
     * ignored.
     */
    private void a(bj cache) {
        if (cache == null) {
            return;
        }
        try {
            byte[] data = null;
            synchronized (this) {
                data = new cl().a(cache);
            }
            if (data != null) {
                bs.a(c, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
