// Build step run by Maven in generate-sources (JDK only): makes the Android libraries usable by javac
// and Robolectric. It unpacks each AAR's classes, renames the androidx lifecycle/arch 2.0.0 classes
// back to the android.arch names that Support Library 28 links against, runs Debian's aapt for R and
// the resource table, and writes Robolectric's test_config.properties.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Runs as a single pass in main. Later steps depend on earlier ones: the aapt command is built up
 * while the AARs are unpacked and is run only after every -S and the package list have been added.
 */
public class Prep {
    /**
     * These are set at the start of main. list() reads target, so no helper may be called before
     * main has set them.
     */
    static Path base, target, classes, testClasses;

    public static void main(String[] args) throws Exception {
        // args[0] is the project root. It is made absolute so that the paths passed to aapt and
        // written into the properties file do not depend on the working directory.
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        classes = Files.createDirectories(target.resolve("classes"));
        testClasses = Files.createDirectories(target.resolve("test-classes"));
        // Only AARs in the test list are processed. An AAR counts as main only if it also appears
        // in the main list; an AAR that is only in the main list is skipped entirely.
        List<String> main = list("aars-main.txt"), all = list("aars-test.txt");
        Path assets = Files.createDirectories(target.resolve("assets"));
        // The project's assets are copied first, so an AAR asset with the same relative path,
        // copied later with REPLACE_EXISTING, overwrites it.
        copyTree(base.resolve("src/main/assets"), assets);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-A", assets.toString(), "-J", Files.createDirectories(target.resolve("generated-sources/r")).toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", base.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>();
        for (String aar : all) {
            boolean isMain = main.contains(aar);
            // Each AAR's directory is named after its file name, so two AARs with the same file
            // name would share a directory.
            Path out = Files.createDirectories(target.resolve("aar").resolve(Paths.get(aar).getFileName().toString()));
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // && binds tighter than ||, so this matches classes.jar or any jar under
                    // libs/. Main AARs unpack into classes and the others into test-classes.
                    if (n.equals("classes.jar") || n.startsWith("libs/") && n.endsWith(".jar")) {
                        unjar(zip.getInputStream(e), isMain ? classes : testClasses, false);
                    } else if (isMain && !e.isDirectory() && (n.startsWith("res/") || n.startsWith("assets/") || n.equals("AndroidManifest.xml"))) {
                        // The 7-character "assets/" prefix is stripped so all assets merge into
                        // the one directory passed to aapt with -A; res and the manifest stay
                        // under the AAR's own directory.
                        Path p = n.startsWith("assets/") ? assets.resolve(n.substring(7)) : out.resolve(n);
                        Files.createDirectories(p.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING); }
                    }
                }
            }
            // Test-only AARs contribute classes only, with no R package and no resources.
            if (!isMain) continue;
            // A main AAR must contain AndroidManifest.xml, or readAllBytes throws. Only the first
            // package="..." attribute is taken.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(out.resolve("AndroidManifest.xml")), "UTF-8"));
            if (m.find()) packages.add(m.group(1));
            if (Files.isDirectory(out.resolve("res"))) { cmd.add("-S"); cmd.add(out.resolve("res").toString()); }
        }
        // The colon-joined list, for example "a.b:c.d", makes aapt also generate an R class for
        // each library package.
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        // target/arch must exist, or newDirectoryStream throws. Each entry may be an AAR holding
        // classes.jar or a plain jar.
        try (DirectoryStream<Path> arch = Files.newDirectoryStream(target.resolve("arch"))) {
            for (Path p : arch) {
                try (ZipFile zip = new ZipFile(p.toFile())) {
                    ZipEntry e = zip.getEntry("classes.jar");
                    // When there is no classes.jar, the file itself is read as the jar. Only these
                    // classes are unpacked with rename set.
                    unjar(e != null ? zip.getInputStream(e) : new FileInputStream(p.toFile()), classes, true);
                }
            }
        }
        // inheritIO sends aapt's output and errors to the Maven log.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops the build before the test config is written.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // The file goes under test-classes so it is on the test classpath at com/android/tools.
        Path config = Files.createDirectories(testClasses.resolve("com/android/tools")).resolve("test_config.properties");
        Files.write(config, Arrays.asList(
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml"),
                "android_merged_assets=" + assets,
                "android_resource_apk=" + target.resolve("resources.ap_"),
                "android_custom_package=com.almevan.mansour.goodmood"));
    }

    /**
     * Entries are separated by File.pathSeparator, ':' on Unix. An empty file gives an empty list;
     * otherwise Arrays.asList returns a fixed-size list.
     */
    static List<String> list(String name) throws IOException {
        String s = new String(Files.readAllBytes(target.resolve(name)), "UTF-8").trim();
        return s.isEmpty() ? new ArrayList<>() : Arrays.asList(s.split(File.pathSeparator));
    }

    /**
     * A missing source is a no-op. Files.walk lists each directory before its contents, so a
     * directory is created before any file is copied into it.
     */
    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (java.util.stream.Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path q = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(q);
                else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Writes a jar's class files under dir; with rename, moves androidx lifecycle/arch to android.arch. */
    static void unjar(InputStream in, Path dir, boolean rename) throws IOException {
        // Only .class entries are written, so non-class resources in the jars are dropped. Closing
        // zin also closes the given stream.
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
            // readAllBytes reads to the end of the current entry only.
            byte[] b = zin.readAllBytes();
            String n = e.getName();
            // Both the file path and the constant pool are renamed, so each class file sits at the
            // path that matches its new internal name.
            if (rename) { n = arch(n); b = renamePool(b); }
            Path p = dir.resolve(n);
            Files.createDirectories(p.getParent());
            Files.write(p, b);
        }
        zin.close();
    }

    /**
     * Covers both slash form (file paths and descriptors) and dot form. Every occurrence is
     * replaced, for example "(Landroidx/lifecycle/LifecycleOwner;)V" becomes
     * "(Landroid/arch/lifecycle/LifecycleOwner;)V".
     */
    static String arch(String s) {
        return s.replace("androidx/lifecycle/", "android/arch/lifecycle/").replace("androidx/arch/core/", "android/arch/core/")
                .replace("androidx.lifecycle.", "android.arch.lifecycle.").replace("androidx.arch.core.", "android.arch.core.");
    }

    /** Rewrites the UTF-8 entries of a class file's constant pool through arch(); the rest is copied as is. */
    static byte[] renamePool(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The magic number, then the minor and major versions (2 + 2 bytes), copied as two ints.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // The count is one more than the number of slots, since pool indices start at 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // Utf8 entry. DataInput's readUTF and writeUTF use the class-file modified UTF-8
                // with a 2-byte length, so the length is recomputed for the new text; writeUTF
                // throws above 65535 bytes.
                case 1: out.writeUTF(arch(in.readUTF())); break;
                // Long and Double take two pool slots, so i++ skips the unusable slot after them.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                // These tags carry 4-byte payloads: Integer, Float, the three member references,
                // NameAndType, Dynamic and InvokeDynamic.
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                // MethodHandle: a 1-byte kind and a 2-byte reference index.
                case 15: out.writeByte(in.readByte()); out.writeShort(in.readShort()); break;
                // Class, String, MethodType, Module and Package each carry one 2-byte index.
                default: out.writeShort(in.readShort()); // 7, 8, 16, 19, 20
            }
        }
        // The rest of the class is copied verbatim. Pool indices stay valid because the slot count
        // and order are unchanged.
        out.write(in.readAllBytes());
        return bytes.toByteArray();
    }
}
