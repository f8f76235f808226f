import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper run by Maven (exec:exec) in generate-sources: unpacks the AndroidX/Material AARs
 * that maven-dependency-plugin copied into target/aars, puts their classes into target/classes
 * (test-only AARs into target/test-classes), runs Debian's aapt v1 over the app's and the
 * libraries' resources, writes R for the app and for each library package, and writes
 * Robolectric's test_config.properties.
 * Usage: java build/AndroidPrep.java <project dir> <framework-res.apk>
 */
public class AndroidPrep {
    /**
     * Set at the start of main; every other method here that uses them runs after that.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        String frameworkRes = args[1];
        target = base.resolve("target");
        Path aarDir = target.resolve("aar");
        Path gen = target.resolve("generated-sources/r");
        // Only aars/test is walked, so an AAR must be there to be used at all; being in aars/main
        // decides classes plus resources versus test-classes only. Names come sorted, so
        // extraction and -S order repeat on every run.
        Set<String> mainAars = names(target.resolve("aars/main"));
        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> libRTxt = new LinkedHashMap<>();
        for (String aar : names(target.resolve("aars/test"))) {
            boolean main = mainAars.contains(aar);
            Path out = aarDir.resolve(aar.replace(".aar", ""));
            unzip(target.resolve("aars/test").resolve(aar), out);
            Path classes = target.resolve(main ? "classes" : "test-classes");
            // Later archives overwrite same-named class files, in name order.
            if (Files.exists(out.resolve("classes.jar"))) unzip(out.resolve("classes.jar"), classes);
            if (Files.isDirectory(out.resolve("libs"))) {
                for (String jar : names(out.resolve("libs"))) unzip(out.resolve("libs").resolve(jar), classes);
            }
            // Test-only AARs give classes but no resources and no R.
            if (!main) continue;
            Path res = out.resolve("res");
            // An empty res directory is left out of the aapt command.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                patchRes(res);
                resDirs.add(res);
            }
            Path rtxt = out.resolve("R.txt");
            // A package with an empty or absent R.txt gets no R; two AARs with the same manifest
            // package keep the later R.txt.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                libRTxt.put(packageOf(out.resolve("AndroidManifest.xml")), rtxt);
            }
        }
        // Cleared first so R files of libraries no longer present don't stay behind.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path symbols = target.resolve("aapt-symbols");
        Files.createDirectories(symbols);
        // -m puts R.java under package directories in gen; --auto-add-overlay lets library -S
        // directories add resources the app lacks; aapt v1 gives the leftmost -S priority on a
        // clash, so the app's res wins. The symbols R.txt feeds writeLibraryR.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", symbols.toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        // aapt output goes to the Maven log; a nonzero exit stops before any library R is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        writeLibraryR(symbols.resolve("R.txt"), libRTxt, gen);

        // Robolectric reads this file from the test classpath; android_custom_package must match
        // the app's R package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config,
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.example.ffmpeg_test\n");
    }

    static Set<String> names(Path dir) throws IOException {
        // A missing directory reads as empty.
        if (!Files.isDirectory(dir)) return new TreeSet<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.map(x -> x.getFileName().toString()).collect(Collectors.toCollection(TreeSet::new));
        }
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path f = out.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves out, like "../x", are skipped; META-INF is
                // skipped so many jars' signatures and manifests don't collide in one classes
                // directory.
                if (!f.startsWith(out) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(f);
                } else {
                    Files.createDirectories(f.getParent());
                    // Copies only the current entry's bytes.
                    Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Rewrites what aapt v1 rejects in resources written for aapt2 (only the unpacked copies). */
    static void patchRes(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                // The parent name is matched by prefix, so qualified folders such as values-v21 or
                // layout-land count.
                String dir = f.getParent().getFileName().toString();
                String text = Files.readString(f), patched = text;
                if (dir.startsWith("values")) {
                    // E.g. <attr name="android:textSize" format="dimension"/> becomes <attr
                    // name="android:textSize"/>; format is dropped whichever order the two
                    // attributes take.
                    patched = patched.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
                } else if (dir.startsWith("layout")) {
                    // Turns references into declarations, so an id used here but declared only in
                    // another library still gets created.
                    patched = patched.replace("\"@id/", "\"@+id/");
                }
                // Unchanged files are not rewritten.
                if (!patched.equals(text)) Files.writeString(f, patched);
            }
        }
    }

    static String packageOf(Path manifest) throws IOException {
        // The first package="..." in the text wins; a manifest without one stops the build.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /** Writes R for each library package with the final ids that aapt gave the app. */
    static void writeLibraryR(Path appRTxt, Map<String, Path> libs, Path gen) throws IOException {
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(appRTxt)) {
            // R.txt lines read "int id title 0x7f0a0001": type, class, name, value. The limit of 4
            // keeps an int[] value containing spaces whole in f[3]; shorter lines are ignored.
            String[] f = line.split(" ", 4);
            if (f.length == 4) ids.put(f[1] + " " + f[2], line);
        }
        // Sorted maps and sets give the same R.java text on every run.
        Map<String, Set<String>> byPackage = new TreeMap<>();
        for (Map.Entry<String, Path> lib : libs.entrySet()) {
            // aapt already wrote the app's own R.
            if (lib.getKey().equals("com.example.ffmpeg_test")) continue;
            Set<String> keys = byPackage.computeIfAbsent(lib.getKey(), k -> new TreeSet<>());
            for (String line : Files.readAllLines(lib.getValue())) {
                String[] f = line.split(" ", 4);
                // Only symbols the app's table also has are kept, and their values come from the
                // app's table, not the library's.
                if (f.length == 4 && ids.containsKey(f[1] + " " + f[2])) keys.add(f[1] + " " + f[2]);
            }
        }
        for (Map.Entry<String, Set<String>> pkg : byPackage.entrySet()) {
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String key : pkg.getValue()) {
                String[] f = ids.get(key).split(" ", 4);
                types.computeIfAbsent(f[1], k -> new StringBuilder())
                        .append("    public static final ").append(f[0]).append(' ').append(f[2]).append(" = ")
                        .append(f[3]).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + pkg.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
                src.append("  public static final class ").append(t.getKey()).append(" {\n")
                        .append(t.getValue()).append("  }\n");
            }
            src.append("}\n");
            Path file = gen.resolve(pkg.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, src.toString());
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order deletes children before their directory.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
