/*
 * Writes one Java binding class per layout file, with layouts read in sorted name order and
 * earlier output overwritten. Each layout is parsed namespace-aware and walked depth first. Every
 * element carrying an app id goes into an ordered map of field name to type, R reference and
 * lookup expression. The class text is then built from that map: fields, a private constructor
 * taking them in the same order, and a bind that resolves each view through req.
 */
import java.nio.file.*;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Generates view-binding classes like the Android Gradle Plugin does, from res/layout/*.xml.
 * Usage: java ViewBindingGen.java <resDir> <outSrcDir> <bindingPackage> <rPackage>
 * FooBarBinding for foo_bar.xml: a public final field per view with android:id (snake_case -> camelCase),
 * getRoot() and static bind(View), which is all that the app's EngineActivity and EngineFragment call.
 */
public class ViewBindingGen {
    /**
     * The android: prefix resolves to this URI. getAttributeNS matches it only because the factory
     * is made namespace-aware.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public static void main(String[] a) throws Exception {
        // The binding package becomes folders under the output source root; for example,
        // com.a.databinding gives <out>/com/a/databinding.
        Path out = Paths.get(a[1]).resolve(a[2].replace('.', '/'));
        Files.createDirectories(out);
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        List<Path> layouts = new ArrayList<>();
        try (var s = Files.list(Paths.get(a[0], "layout"))) { s.filter(p -> p.toString().endsWith(".xml")).sorted().forEach(layouts::add); }
        for (Path p : layouts) {
            Element root = f.newDocumentBuilder().parse(p.toFile()).getDocumentElement();
            String layout = p.getFileName().toString().replaceFirst("\\.xml$", ""), cls = camel(layout, true) + "Binding";
            String rootType = type(root);
            // Insertion order is document order, so fields, constructor parameters and bind
            // arguments line up.
            Map<String, String[]> views = new LinkedHashMap<>(); // field -> {type, id, bindExpr}
            collect(root, views, a[3]);
            StringBuilder j = new StringBuilder("package " + a[2] + ";\n\n// Generated from " + layout + ".xml by tools/ViewBindingGen.java\n")
                .append("public final class ").append(cls).append(" implements androidx.viewbinding.ViewBinding {\n  private final ").append(rootType).append(" rootView;\n");
            StringJoiner params = new StringJoiner(", "), args = new StringJoiner(", ");
            params.add(rootType + " rootView");
            // bind receives a plain View and casts it to the root element's type.
            args.add("(" + rootType + ") rootView");
            StringBuilder assign = new StringBuilder("    this.rootView = rootView;\n");
            views.forEach((name, v) -> {
                j.append("  public final ").append(v[0]).append(' ').append(name).append(";\n");
                params.add(v[0] + " " + name);
                args.add(v[2]);
                assign.append("    this.").append(name).append(" = ").append(name).append(";\n");
            });
            j.append("\n  private ").append(cls).append('(').append(params).append(") {\n").append(assign).append("  }\n\n")
             .append("  @Override public ").append(rootType).append(" getRoot() { return rootView; }\n\n");
            // req throws NullPointerException naming the id resource when the view is absent, so a
            // mismatched layout fails when bind is called.
            j.append("  public static ").append(cls).append(" bind(android.view.View rootView) {\n    return new ").append(cls).append('(').append(args).append(");\n  }\n\n")
             .append("  @SuppressWarnings(\"unchecked\")\n  private static <T extends android.view.View> T req(android.view.View root, int id) {\n")
             .append("    android.view.View v = root.findViewById(id);\n")
             .append("    if (v == null) throw new NullPointerException(\"Missing required view with ID: \" + root.getResources().getResourceName(id));\n")
             .append("    return (T) v;\n  }\n}\n");
            Files.writeString(out.resolve(cls + ".java"), j);
        }
    }

    static void collect(Element e, Map<String, String[]> views, String rPkg) {
        String id = e.getAttributeNS(ANDROID, "id");
        // Matches @id/ and @+id/ only, so framework ids such as @android:id/... and elements
        // without an id are skipped.
        if (id.matches("@\\+?id/.+")) {
            String res = id.substring(id.indexOf('/') + 1), rid = rPkg + ".R.id." + res;
            // When two elements share an id, putIfAbsent keeps the first in pre-order.
            views.putIfAbsent(camel(res, false), new String[]{type(e), rid, "req(rootView, " + rid + ")"});
        }
        // Only Element children are visited; text and comment nodes are skipped.
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element) collect((Element) c, views, rPkg);
    }

    static String type(Element e) {
        String t = e.getTagName();
        // Qualified tags are used as written. Other tags map to android.view, to android.webkit
        // for WebView, or to android.widget; for example, TextView becomes
        // android.widget.TextView.
        if (t.contains(".")) return t;
        if (Set.of("View", "ViewGroup", "ViewStub", "TextureView", "SurfaceView").contains(t)) return "android.view." + t;
        return (t.equals("WebView") ? "android.webkit." : "android.widget.") + t;
    }

    static String camel(String s, boolean upper) {
        StringBuilder b = new StringBuilder();
        // Splits on runs of underscores and drops empty parts. So rv_man_book_list gives
        // rvManBookList, and activity_web_view with upper set gives ActivityWebView; when upper is
        // false, the first part's case is kept as written.
        for (String part : s.split("_+")) {
            if (part.isEmpty()) continue;
            b.append(b.length() == 0 && !upper ? part.substring(0, 1) : part.substring(0, 1).toUpperCase()).append(part.substring(1));
        }
        return b.toString();
    }
}
