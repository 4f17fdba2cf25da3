/*
 * Reads the resource ids from the R source, copies the res dir to the output dir, and gathers the
 * names the res dir defines per type. File names in typed dirs and entries in values XML both
 * count. It then looks each name up in R and writes one public entry per name into
 * values/public.xml. Because the copy comes first, a failed lookup exits with code 1 after the
 * tree is copied but before public.xml is written.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build step run before aapt: copies a res dir and writes values/public.xml so that aapt gives every
 * resource the res dir defines the id that the hand-kept R.java already holds.
 *
 * Usage: java tools/PublicXml.java <R.java> <srcResDir> <outResDir>
 */
public class PublicXml {

    /**
     * Finds a class name anywhere on a line; readR uses it to switch the current nested class.
     */
    private static final Pattern CLASS = Pattern.compile("\\bclass\\s+(\\w+)");
    /**
     * Needs whitespace right after "int", so "int[]" styleable fields never match. Hex and decimal
     * values are both accepted.
     */
    private static final Pattern FIELD = Pattern.compile("\\bint\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: java tools/PublicXml.java <R.java> <srcResDir> <outResDir>");
            System.exit(2);
        }
        Map<String, Map<String, Long>> r = readR(Path.of(args[0]));
        Path src = Path.of(args[1]);
        Path out = Path.of(args[2]);
        copyTree(src, out);

        // type -> defined names (as written in res)
        Map<String, TreeSet<String>> defined = new TreeMap<>();
        try (Stream<Path> dirs = Files.list(src)) {
            for (Path dir : dirs.sorted().toList()) {
                if (!Files.isDirectory(dir)) continue;
                // The resource type is the dir name up to its first hyphen, e.g. "drawable-hdpi"
                // and "values-v21" give "drawable" and "values".
                String type = dir.getFileName().toString().split("-")[0];
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path f : files.sorted().toList()) {
                        String file = f.getFileName().toString();
                        if (file.startsWith(".") || Files.isDirectory(f)) continue;
                        if (type.equals("values")) {
                            if (file.endsWith(".xml") && !file.equals("public.xml")) readValues(f, defined);
                        } else {
                            // Names are cut at the first dot, e.g. "ic_launcher.9.png" gives
                            // "ic_launcher"; a name without a dot is kept whole.
                            add(defined, type, file.substring(0, file.indexOf('.') < 0 ? file.length() : file.indexOf('.')));
                        }
                    }
                }
            }
        }

        List<String> errors = new ArrayList<>();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, TreeSet<String>> e : defined.entrySet()) {
            // A type with no nested class in R gets an empty map, so every name of that type
            // becomes an error.
            Map<String, Long> ids = r.getOrDefault(e.getKey(), Map.of());
            for (String name : e.getValue()) {
                // R field names use underscores where resource names have dots, e.g. style
                // "Theme.App" is looked up as "Theme_App".
                Long id = ids.get(name.replace('.', '_'));
                if (id == null) {
                    errors.add(e.getKey() + "/" + name);
                } else {
                    // Ids are written as eight hex digits, e.g. 2131034112 becomes 0x7f050000.
                    xml.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", e.getKey(), name, id));
                }
            }
        }
        xml.append("</resources>\n");
        if (!errors.isEmpty()) {
            System.err.println("PublicXml: " + errors.size() + " resource(s) defined in " + src + " but not in " + args[0] + ":");
            for (String s : errors) System.err.println("  " + s);
            System.exit(1);
        }
        // The values dir is created because the source res dir need not have one.
        Files.createDirectories(out.resolve("values"));
        Files.writeString(out.resolve("values/public.xml"), xml.toString(), StandardCharsets.UTF_8);
    }

    /** Nested class name -> field name -> id, from the R source. */
    private static Map<String, Map<String, Long>> readR(Path file) throws IOException {
        Map<String, Map<String, Long>> r = new HashMap<>();
        Map<String, Long> cur = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            Matcher c = CLASS.matcher(line);
            // The outer R class is skipped, and cur starts null, so ints before the first nested
            // class are ignored.
            if (c.find() && !c.group(1).equals("R")) {
                cur = r.computeIfAbsent(c.group(1), k -> new HashMap<>());
            }
            Matcher f = FIELD.matcher(line);
            if (f.find() && cur != null) {
                // Long.decode reads both "0x7f..." and decimal forms. A repeated field name in the
                // same class keeps the last value.
                cur.put(f.group(1), Long.decode(f.group(2)));
            }
        }
        return r;
    }

    private static void readValues(Path file, Map<String, TreeSet<String>> defined) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getDocumentElement();
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
            Element el = (Element) nodes.item(i);
            String tag = el.getTagName();
            String name = el.getAttribute("name");
            switch (tag) {
                case "item":
                    // An item's type comes from its type attribute; if that is missing, add
                    // receives "" and drops it.
                    add(defined, el.getAttribute("type"), name);
                    break;
                case "string-array":
                case "integer-array":
                case "array":
                    add(defined, "array", name);
                    break;
                case "declare-styleable":
                    // This searches all descendants. Attr names containing a colon refer to
                    // another package's attrs and are not added.
                    NodeList attrs = el.getElementsByTagName("attr");
                    for (int j = 0; j < attrs.getLength(); j++) {
                        String attr = ((Element) attrs.item(j)).getAttribute("name");
                        if (!attr.contains(":")) add(defined, "attr", attr);
                    }
                    break;
                case "string":
                case "style":
                case "color":
                case "dimen":
                case "integer":
                case "plurals":
                case "bool":
                case "attr":
                case "drawable":
                case "fraction":
                    add(defined, tag, name);
                    break;
                default:
                    break;
            }
        }
    }

    private static void add(Map<String, TreeSet<String>> defined, String type, String name) {
        // Empty types or names are dropped. The TreeSet removes duplicates and keeps names sorted,
        // so public.xml has a stable order.
        if (!type.isEmpty() && !name.isEmpty()) defined.computeIfAbsent(type, k -> new TreeSet<>()).add(name);
    }

    private static void copyTree(Path src, Path out) throws IOException {
        try (Stream<Path> all = Files.walk(src)) {
            for (Path p : all.toList()) {
                Path t = out.resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(t);
                } else {
                    // REPLACE_EXISTING lets the tool run again over an existing output dir.
                    Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
