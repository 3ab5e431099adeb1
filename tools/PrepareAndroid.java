/*
 * Prepares the Android build for a plain JVM: main unpacks every jar and aar under target/aar/main
 * into target/classes and under target/aar/test into target/test-classes. Only the main libraries
 * give res directories and manifest packages. Each class file that mentions android/support/
 * passes through SUPPORT_REMAPPER, which delegates to mapSupportName. That moves both the names
 * the class refers to and its own file path. Layout XML gets the same mapping in dotted form
 * through patchResource, and a single aapt run then compiles the app's res and every collected
 * library res into R sources and resources.ap_.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step that Maven's plugins cannot do (run by exec-maven-plugin in generate-sources):
 * puts the classes of every AAR that maven-dependency-plugin copied to target/aar on the class
 * paths, renames the old android.support names that Glide 3 and material-dialogs use to their
 * androidx equivalents, and runs Debian's aapt over the app's and the libraries' res to make R
 * (final ids, one R class per library package) and the resource APK that Robolectric reads.
 */
public class PrepareAndroid {

    /**
     * Given to aapt with -I, so that res can refer to android: attributes and framework resources.
     */
    private static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * The manifest passed with -M already makes R in this package, so main drops it from
     * --extra-packages; it also locates the generated Manifest.java that main deletes.
     */
    private static final String APP_PACKAGE = "com.belrator.lcwenterprisemarket.android";

    /** android.support names (after "android/support/") and their androidx names, first match wins. */
    private static final String[][] SUPPORT_NAMES = {
            {"annotation/", "androidx/annotation/"},
            {"v4/app/Fragment", "androidx/fragment/app/Fragment"},
            {"v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
            {"v4/content/res/ResourcesCompat", "androidx/core/content/res/ResourcesCompat"},
            {"v4/graphics/drawable/DrawableCompat", "androidx/core/graphics/drawable/DrawableCompat"},
            {"v4/graphics/ColorUtils", "androidx/core/graphics/ColorUtils"},
            {"v4/view/animation/PathInterpolatorCompat", "androidx/core/view/animation/PathInterpolatorCompat"},
            {"v4/util/SimpleArrayMap", "androidx/collection/SimpleArrayMap"},
            {"v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
            {"v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"},
            {"v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"},
            {"v7/widget/", "androidx/appcompat/widget/"},
    };

    /**
     * ClassRemapper asks this for every internal class name it meets (supertypes, field and method
     * descriptors, signatures), so every reference in a rewritten class follows mapSupportName.
     */
    private static final Remapper SUPPORT_REMAPPER = new Remapper(Opcodes.ASM9) {
        @Override
        public String map(String internalName) {
            return mapSupportName(internalName);
        }
    };

    /**
     * args[0] is the project directory; everything is read from its src/main and written under its
     * target folder.
     */
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0], "target");
        Path libraryRes = target.resolve("aar-res");
        Path generated = target.resolve("generated-sources/r");
        List<String> resDirs = new ArrayList<>();
        // A TreeSet drops a package that several libraries share and keeps --extra-packages in a
        // stable, sorted order.
        Set<String> packages = new TreeSet<>();

        // Files.write truncates, so when two libraries hold the same class or res path, the one
        // later in name order wins.
        for (Path library : list(target.resolve("aar/main"))) {
            unpack(library, target.resolve("classes"), libraryRes, resDirs, packages);
        }
        // Test libraries only add classes; their res and packages go into throwaway collections
        // and never reach aapt.
        for (Path library : list(target.resolve("aar/test"))) {
            unpack(library, target.resolve("test-classes"), libraryRes, new ArrayList<>(), new TreeSet<>());
        }
        packages.remove(APP_PACKAGE);

        Files.createDirectories(generated);
        // -m writes R under package directories in -J; the app's res comes first and, as aapt
        // takes the leftmost match, overrides library res; --auto-add-overlay keeps resources
        // found only in the later -S directories.
        List<String> aapt = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", Paths.get(args[0], "src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-J", generated.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", Paths.get(args[0], "src/main/res").toString()));
        for (String dir : resDirs) {
            aapt.add("-S");
            aapt.add(dir);
        }
        aapt.add("--extra-packages");
        aapt.add(String.join(":", packages));
        // The build stops on a nonzero exit of aapt; inheritIO lets its errors show in the build
        // output.
        Process process = new ProcessBuilder(aapt).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        // the first commit holds its own Manifest class
        Files.deleteIfExists(generated.resolve(APP_PACKAGE.replace('.', '/') + "/Manifest.java"));
    }

    /**
     * A missing directory gives an empty list, so a build with no test libraries skips that loop.
     */
    private static List<Path> list(Path dir) throws IOException {
        List<Path> files = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> stream = Files.list(dir)) {
                stream.sorted().forEach(files::add);
            }
        }
        return files;
    }

    private static void unpack(Path library, Path classes, Path libraryRes, List<String> resDirs, Set<String> packages)
            throws IOException {
        String name = library.getFileName().toString();
        if (name.endsWith(".jar")) {
            copyClasses(Files.newInputStream(library), classes);
            return;
        }
        // For example, foo-1.0.aar gets its res under target/aar-res/foo-1.0/res.
        Path res = libraryRes.resolve(name.replace(".aar", "")).resolve("res");
        boolean hasRes = false;
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(library))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String path = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                if (path.equals("classes.jar") || (path.startsWith("libs/") && path.endsWith(".jar"))) {
                    // The nested jar is read into memory first, because copyClasses closes the
                    // stream it is given, which would close this outer zip as well.
                    copyClasses(new ByteArrayInputStream(zip.readAllBytes()), classes);
                } else if (path.startsWith("res/")) {
                    Path out = res.resolve(path.substring(4));
                    Files.createDirectories(out.getParent());
                    byte[] data = zip.readAllBytes();
                    if (path.endsWith(".xml")) {
                        data = patchResource(path, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    }
                    Files.write(out, data);
                    hasRes = true;
                } else if (path.equals("AndroidManifest.xml")) {
                    // Only the package attribute is taken from the manifest; a manifest without
                    // one adds nothing.
                    Matcher matcher = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                    if (matcher.find()) {
                        packages.add(matcher.group(1));
                    }
                }
            }
        }
        // A library with no res entries adds no -S directory, so aapt is never pointed at a folder
        // that was never created.
        if (hasRes) {
            resDirs.add(res.toString());
        }
    }

    private static void copyClasses(InputStream jar, Path classes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(jar)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String path = entry.getName();
                // Directories, non-class entries and everything under META-INF/ are skipped.
                if (entry.isDirectory() || !path.endsWith(".class") || path.startsWith("META-INF/")) {
                    continue;
                }
                byte[] data = zip.readAllBytes();
                // ISO_8859_1 turns every byte into one char, so the raw class bytes can be
                // searched without decoding errors; a class without the text is copied byte for
                // byte.
                if (new String(data, StandardCharsets.ISO_8859_1).contains("android/support/")) {
                    // Flag 0 keeps the max stack values and frames as read; only names change, so
                    // nothing needs recomputing, and recomputing would need the referenced classes
                    // loaded.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(writer, SUPPORT_REMAPPER), 0);
                    data = writer.toByteArray();
                    // The file moves with its class: android/support/v4/app/Fragment.class, less
                    // its six-character suffix, maps to androidx/fragment/app/Fragment.class.
                    path = mapSupportName(path.substring(0, path.length() - 6)) + ".class";
                }
                Path out = classes.resolve(path);
                Files.createDirectories(out.getParent());
                Files.write(out, data);
            }
        }
    }

    /**
     * Matching is by prefix and in table order, so android/support/v7/widget/RecyclerView$Adapter
     * gives androidx/recyclerview/widget/RecyclerView$Adapter before the general v7/widget/ entry
     * is tried; names outside the table, or outside android/support/, come back unchanged.
     */
    static String mapSupportName(String internalName) {
        if (internalName.startsWith("android/support/")) {
            String rest = internalName.substring("android/support/".length());
            for (String[] names : SUPPORT_NAMES) {
                if (rest.startsWith(names[0])) {
                    return names[1] + rest.substring(names[0].length());
                }
            }
        }
        return internalName;
    }

    /** The three patches Debian's aapt (API 29) needs in newer library res, and the support names in layouts. */
    private static String patchResource(String path, String xml) {
        // For example, <id name="x"/> becomes <item type="id" name="x"/>.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Strips format from declarations of android: attributes, whether it comes after or before
        // the name: <attr name="android:textSize" format="dimension"/> becomes <attr
        // name="android:textSize"/>.
        xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
        if (path.startsWith("res/layout")) {
            // @+id creates an id that is only referred to, where @id needs it declared somewhere.
            xml = xml.replace("\"@id/", "\"@+id/");
            // Dotted class names in layouts, such as android.support.v7.widget.Toolbar, become
            // androidx.appcompat.widget.Toolbar; the match holds only letters, digits and dots, so
            // the replacement has no $ or \ that appendReplacement would treat specially.
            Matcher matcher = Pattern.compile("android\\.support\\.[A-Za-z0-9.]+").matcher(xml);
            StringBuffer patched = new StringBuffer();
            while (matcher.find()) {
                matcher.appendReplacement(patched, mapSupportName(matcher.group().replace('.', '/')).replace('/', '.'));
            }
            xml = matcher.appendTail(patched).toString();
        }
        return xml;
    }

}
