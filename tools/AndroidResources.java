/*
 * Android resource step for a plain-Maven Android module (no Gradle, no Android SDK).
 *
 * Run by exec-maven-plugin at generate-sources as a single-file Java program:
 *   java tools/AndroidResources.java --key value ...
 * It needs only a JDK (17+) and Debian's `aapt` (v1) + framework-res.apk (API 29).
 *
 * Inputs: the lists of resolved AAR files that dependency:build-classpath wrote (main scope
 * and test scope apart), the app manifest and res/ (and assets/ if present).
 *
 * What it does:
 *  1. copies every AAR's classes.jar and libs/*.jar classes into target/classes
 *     (test-scope AARs into target/test-classes): that is how the AAR classes get onto
 *     Maven's compile and test class paths;
 *  2. copies app and AAR res/ trees, rewriting the few AAPT2-only constructs that aapt v1
 *     rejects (<macro>, <id>, format on android: attrs, <dimen>N%</dimen>, ...);
 *  3. builds a small "android" extension package holding the framework resources newer than
 *     API 29 that the res/ trees use (android:lStar, @android:color/system_*), with the real
 *     ids read from android.R in the android-all jar, so aapt v1 can link against
 *     framework-res.apk + that extension;
 *  4. runs one `aapt package` over app + all AAR res -> resources.ap_ + R.txt;
 *  5. writes R.java for the app package (all symbols) and for every AAR package (the
 *     symbols its own R.txt lists), all with the ids of the one merged table;
 *  6. writes com/android/tools/test_config.properties for Robolectric (binary resources).
 */

import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Unpacks AARs, rewrites and links every res tree with aapt v1, and writes the R sources and
 * Robolectric properties, all from options parsed at the start of main. The only shared state is
 * the static opt map and the verbose flag; path() reads opt and throws on a missing key, so every
 * helper must run after parsing. A fingerprint of the options and of input sizes and times is
 * compared with the saved one, and the run is skipped when it matches and every output exists. Res
 * trees pass from copyRes to writeIds, then buildFrameworkExtension, then the aapt command. The
 * merged R.txt that aapt writes feeds every writeR call.
 */
public class AndroidResources {

  /**
   * One unpacked AAR: its unpack directory, a name unique within its list (used for directory
   * names), the package from its manifest ("" when the manifest has none), and whether it came
   * from the test-scope list.
   */
  static final class Aar {
    final Path dir; final String name; final String pkg; final boolean test;
    Aar(Path dir, String name, String pkg, boolean test) { this.dir = dir; this.name = name; this.pkg = pkg; this.test = test; }
    Path res() { return dir.resolve("res"); }
    Path rTxt() { return dir.resolve("R.txt"); }
  }

  /**
   * Filled from --key value pairs with the leading dashes stripped; a repeated key keeps its last
   * value.
   */
  static final Map<String, String> opt = new HashMap<>();
  static boolean verbose;

  public static void main(String[] args) throws Exception {
    // Arguments are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException on the
    // last key.
    for (int i = 0; i < args.length; i += 2) opt.put(args[i].replaceFirst("^--", ""), args[i + 1]);
    verbose = Boolean.parseBoolean(opt.getOrDefault("verbose", "false"));
    long t0 = System.nanoTime();

    Path work = path("work");
    String fingerprint = fingerprint();
    Path fpFile = work.resolve("fingerprint.txt");
    List<Path> outputs = List.of(work.resolve("resources.ap_"), work.resolve("R.txt"), path("r-main"), path("r-test"),
        path("test-config-dir").resolve("com/android/tools/test_config.properties"),
        path("classes").resolve(".aar-classes"), path("test-classes").resolve(".aar-classes"));
    // Skipping needs both a matching fingerprint and every listed output present, so deleting only
    // r-test, for example, forces a full rerun.
    if (Files.isRegularFile(fpFile) && Files.readString(fpFile).equals(fingerprint) && outputs.stream().allMatch(Files::exists)) {
      System.out.println("[android-resources] up to date");
      return;
    }
    // Removed before any output is touched: if a later step throws, no fingerprint is left, and
    // the next run cannot report up to date over partial outputs.
    Files.deleteIfExists(fpFile);
    List<Aar> aars = new ArrayList<>();
    // Main-scope AARs are listed first, so their res trees get the lower index prefixes and the
    // same order is used for assets.
    aars.addAll(findAars(path("aar-main"), work.resolve("aar"), false));
    aars.addAll(findAars(path("aar-test"), work.resolve("aar"), true));

    // 1. AAR classes onto the class paths
    int jars = 0;
    jars += extractClasses(aars, false, path("classes"));
    jars += extractClasses(aars, true, path("test-classes"));
    // The marker files are among the outputs checked above, so they are written even when no AAR
    // supplied any classes.
    for (String k : List.of("classes", "test-classes")) {
      Files.createDirectories(path(k));
      Files.writeString(path(k).resolve(".aar-classes"), "AAR classes unpacked by tools/AndroidResources.java\n");
    }

    // 2. res/ trees, rewritten for aapt v1
    Path resOut = work.resolve("res");
    // Rebuilt from scratch each run, so files removed from a source res tree do not linger in the
    // copy.
    deleteTree(resOut);
    Files.createDirectories(resOut);
    List<Path> resDirs = new ArrayList<>();
    List<Path> sources = new ArrayList<>();
    Path appRes = path("res");
    if (Files.isDirectory(appRes)) sources.add(appRes);
    for (Aar a : aars) if (Files.isDirectory(a.res())) sources.add(a.res());
    // Macros are gathered from all trees before any copy, so one tree can use a macro that another
    // defines; the first definition found wins.
    Map<String, String> macros = collectMacros(sources);
    int n = 0;
    // The three-digit index fixes the directory order that is passed to aapt with -S: the app
    // first, then AARs in list order, e.g. 000-app, 001-foo, 002-bar.
    if (Files.isDirectory(appRes)) resDirs.add(copyRes(appRes, resOut.resolve(String.format("%03d-app", n++)), macros));
    for (Aar a : aars)
      if (Files.isDirectory(a.res())) resDirs.add(copyRes(a.res(), resOut.resolve(String.format("%03d-%s", n++, a.name)), macros));
    // The generated id tree takes the next free index and is added after every copied tree.
    Path idsDir = resOut.resolve(String.format("%03d-ids", n));
    writeIds(resDirs, idsDir);
    resDirs.add(idsDir);

    // 3. framework resources newer than framework-res.apk
    String aapt = opt.getOrDefault("aapt", "aapt");
    Path framework = path("framework");
    // Null when the res trees reference nothing beyond framework-res.apk; the aapt command then
    // gets no second -I.
    Path ext = buildFrameworkExtension(aapt, framework, path("android-jar"), resDirs, work);

    // 4. aapt package
    String appPkg = opt.get("package");
    Path manifest = writeManifest(path("manifest"), work.resolve("AndroidManifest.xml"), appPkg);
    // Read back from the written manifest, so --package only counts when the source manifest has
    // no package attribute.
    appPkg = manifestPackage(manifest);
    Path apk = work.resolve("resources.ap_");
    Path gen = work.resolve("aapt-gen");
    deleteTree(gen);
    Files.createDirectories(gen);
    // -f overwrites an existing apk, -m puts R.java under package directories in -J,
    // --auto-add-overlay lets later -S trees add resources and not only override them, and
    // --output-text-symbols writes R.txt into work.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-J", gen.toString(), "--output-text-symbols", work.toString(),
        "-F", apk.toString(), "-I", framework.toString()));
    if (ext != null) cmd.addAll(List.of("-I", ext.toString()));
    if (opt.containsKey("min-sdk")) cmd.addAll(List.of("--min-sdk-version", opt.get("min-sdk")));
    if (opt.containsKey("target-sdk")) cmd.addAll(List.of("--target-sdk-version", opt.get("target-sdk")));
    if (Boolean.parseBoolean(opt.getOrDefault("no-crunch", "false"))) cmd.add("--no-crunch");
    // Assets are optional; the containsKey guard is needed because path() throws on a missing key.
    Path assets = opt.containsKey("assets") ? path("assets") : null;
    if (assets != null && Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
    // Each AAR that shipped an assets/ folder adds its own -A after the app's.
    for (Aar a : aars) if (Files.isDirectory(a.dir.resolve("assets"))) cmd.addAll(List.of("-A", a.dir.resolve("assets").toString()));
    // One -S per tree, in resDirs order, ending with the generated id tree.
    for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
    run(cmd, work.resolve("aapt.log"));

    // 5. R classes
    Map<String, String> symbols = readRTxt(work.resolve("R.txt"));
    Path rMain = path("r-main"), rTest = path("r-test");
    deleteTree(rMain);
    deleteTree(rTest);
    Files.createDirectories(rMain);
    Files.createDirectories(rTest);
    // A null set gives the app R every symbol of the merged table.
    writeR(rMain, appPkg, symbols, null);
    // --extra-r a,b: more packages whose R holds every symbol of the app (code that imports them)
    for (String extra : opt.getOrDefault("extra-r", "").split(","))
      if (!extra.isBlank()) writeR(rMain, extra.trim(), symbols, null);
    // TreeMaps keep packages in name order; several AARs that share a package merge their symbol
    // sets into one R.
    Map<String, Set<String>> mainPkgs = new TreeMap<>(), testPkgs = new TreeMap<>();
    // --library-r own (default): each library R holds what its R.txt lists, as Gradle's non-transitive R;
    // --library-r all: every library R holds every symbol (old transitive style, much more source to compile)
    boolean allSymbols = "all".equals(opt.getOrDefault("library-r", "own"));
    for (Aar a : aars) {
      // AARs with no R.txt or an empty one get no R of their own, and neither does one whose
      // package equals the app's, since its R.java would land on the app's path.
      if (!Files.isRegularFile(a.rTxt()) || Files.size(a.rTxt()) == 0 || a.pkg.equals(appPkg)) continue;
      // With --library-r all every library gets the full merged key set; otherwise it gets only
      // the keys its own R.txt lists.
      Set<String> keys = allSymbols ? symbols.keySet() : readRTxt(a.rTxt()).keySet();
      (a.test ? testPkgs : mainPkgs).computeIfAbsent(a.pkg, k -> new TreeSet<>()).addAll(keys);
    }
    // A package in both scopes is written once, under r-main, which both compiles can see.
    testPkgs.keySet().removeAll(mainPkgs.keySet());
    for (Map.Entry<String, Set<String>> e : mainPkgs.entrySet()) writeR(rMain, e.getKey(), symbols, e.getValue());
    for (Map.Entry<String, Set<String>> e : testPkgs.entrySet()) writeR(rTest, e.getKey(), symbols, e.getValue());

    // 6. Robolectric's build-system properties
    Path props = path("test-config-dir").resolve("com/android/tools/test_config.properties");
    Files.createDirectories(props.getParent());
    Properties p = new Properties();
    // Absolute paths, so Robolectric finds the files whatever its working directory.
    p.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
    p.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
    p.setProperty("android_custom_package", appPkg);
    // Only the app's assets directory is recorded; AAR assets reach Robolectric through the
    // packaged apk.
    if (assets != null && Files.isDirectory(assets)) p.setProperty("android_merged_assets", assets.toAbsolutePath().toString());
    try (Writer w = Files.newBufferedWriter(props)) { p.store(w, "written by tools/AndroidResources.java"); }

    // Written only after every step has succeeded.
    Files.writeString(fpFile, fingerprint);
    // The 1 counts the app's R; packages from --extra-r are not included in the count.
    System.out.printf("[android-resources] %d AARs (%d class jars), %d res trees, %d symbols, R for %d packages, %s%s in %.1f s%n",
        aars.size(), jars, resDirs.size(), symbols.size(), 1 + mainPkgs.size() + testPkgs.size(),
        work.relativize(apk), ext == null ? "" : " (+ framework extension)", (System.nanoTime() - t0) / 1e9);
  }

  // ---------------------------------------------------------------- AAR discovery / classes

  /** Reads a class-path file written by dependency:build-classpath (includeTypes=aar) and unpacks each AAR. */
  static List<Aar> findAars(Path listFile, Path unpackRoot, boolean test) throws IOException {
    // Returns an empty list when the list file is missing or holds only whitespace.
    List<Aar> out = new ArrayList<>();
    if (!Files.isRegularFile(listFile)) return out;
    String list = Files.readString(listFile).trim();
    if (list.isEmpty()) return out;
    Set<String> names = new HashSet<>();
    // Entries are separated by the platform path separator, the same one
    // dependency:build-classpath uses.
    for (String entry : list.split(File.pathSeparator)) {
      Path aar = Paths.get(entry.trim());
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      // Duplicate file names from different directories get numbered: a second foo.aar becomes
      // foo~2, a third tries foo~2, then strips ~2 and takes foo~3.
      for (int i = 2; !names.add(name); i++) name = name.replaceFirst("~\\d+$", "") + "~" + i;
      Path dir = unpackRoot.resolve(name);
      unpackAar(aar, dir);
      // The package is "" when the AAR manifest has no package attribute.
      out.add(new Aar(dir, name, manifestPackage(dir.resolve("AndroidManifest.xml")), test));
    }
    return out;
  }

  /** Unpacks what the build needs from one AAR, once (a stamp holds the source file's size and time). */
  static void unpackAar(Path aar, Path dir) throws IOException {
    Path stamp = dir.resolve(".unpacked");
    // The key is path, size and modification time in milliseconds; any change unpacks the AAR
    // again from scratch.
    String id = aar + " " + Files.size(aar) + " " + Files.getLastModifiedTime(aar).toMillis();
    if (Files.isRegularFile(stamp) && Files.readString(stamp).equals(id)) return;
    // The directory is cleared first, so entries from an earlier AAR file at this path do not
    // survive the new unpack.
    deleteTree(dir);
    Files.createDirectories(dir);
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        // Only the manifest, R.txt, class jars, res/ and assets/ are extracted; everything else in
        // the AAR is skipped.
        boolean wanted = n.equals("AndroidManifest.xml") || n.equals("R.txt") || n.equals("classes.jar")
            || (n.startsWith("libs/") && n.endsWith(".jar")) || n.startsWith("res/") || n.startsWith("assets/");
        if (e.isDirectory() || !wanted) continue;
        // Normalizing and then checking the prefix rejects entry names such as ../x that would
        // resolve outside dir.
        Path out = dir.resolve(n).normalize();
        if (!out.startsWith(dir)) throw new IOException("bad entry " + n + " in " + aar);
        Files.createDirectories(out.getParent());
        // Copying from the ZipInputStream reads only the current entry's bytes.
        Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    // Checked before the stamp is written, so an AAR without a manifest fails on every run instead
    // of being treated as unpacked.
    if (!Files.isRegularFile(dir.resolve("AndroidManifest.xml"))) throw new IOException("no AndroidManifest.xml in " + aar);
    Files.writeString(stamp, id);
  }

  /**
   * Copies the class jars of AARs from one scope into a single directory and returns how many jars
   * were copied.
   */
  static int extractClasses(List<Aar> aars, boolean test, Path into) throws IOException {
    int count = 0;
    for (Aar a : aars) {
      if (a.test != test) continue;
      List<Path> jars = new ArrayList<>();
      if (Files.isRegularFile(a.dir.resolve("classes.jar"))) jars.add(a.dir.resolve("classes.jar"));
      Path libs = a.dir.resolve("libs");
      if (Files.isDirectory(libs))
        try (Stream<Path> s = Files.list(libs)) { s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add); }
      for (Path jar : jars) { unzipClasses(jar, into); count++; }
    }
    return count;
  }

  /**
   * Extracts every file of a jar into a shared directory; the entry paths become relative file
   * paths under it.
   */
  static void unzipClasses(Path jar, Path into) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        // Skips what belongs to one jar and not to the merged directory: its manifest, module
        // descriptors and top-level signature files.
        if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
            || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
        // Same containment check as unpackAar: a normalized path outside the target directory
        // aborts.
        Path out = into.resolve(n).normalize();
        if (!out.startsWith(into)) throw new IOException("bad entry " + n + " in " + jar);
        Files.createDirectories(out.getParent());
        Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  // ---------------------------------------------------------------- res rewriting for aapt v1

  static final Pattern MACRO_DEF = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  /**
   * Matches both <id name="x"/> and <id name="x"></id>; an <id> tag with content does not match
   * and is left as written.
   */
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(?:/>|>\\s*</id>)");
  /**
   * Matches only opening or self-closing <attr> tags, so the format removal below cannot touch an
   * element body.
   */
  static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");
  /**
   * Includes the leading whitespace, so removing it leaves the tag well formed.
   */
  static final Pattern FORMAT_ATTR = Pattern.compile("\\s+format=\"[^\"]*\"");
  /**
   * Requires at least one attribute and a plain percent value, e.g. <dimen name="w">30%</dimen>
   * becomes <item type="dimen" name="w">30%</item>; -12.5%p also matches.
   */
  static final Pattern DIMEN_FRACTION = Pattern.compile("<dimen(\\s[^>]*)>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
  static final Pattern STRING_TAG = Pattern.compile("<string(\\s[^>]*)?>(.*?)</string>", Pattern.DOTALL);
  /**
   * Counts conversions such as %s, %-5d and %.2f; the lookahead excludes positional ones like
   * %1$s.
   */
  static final Pattern NON_POSITIONAL = Pattern.compile("%(?![0-9]+\\$)[-#+ 0,(]*[0-9]*(?:\\.[0-9]+)?[a-zA-Z]");

  /**
   * Maps macro names to trimmed bodies, scanning only files under values* directories, which are
   * the only place MACRO_DEF is stripped.
   */
  static Map<String, String> collectMacros(List<Path> resRoots) throws IOException {
    Map<String, String> m = new HashMap<>();
    for (Path root : resRoots)
      for (Path f : xmlFiles(root)) {
        if (!f.getParent().getFileName().toString().startsWith("values")) continue;
        String s = Files.readString(f, StandardCharsets.UTF_8);
        if (!s.contains("<macro")) continue;
        Matcher mm = MACRO_DEF.matcher(s);
        while (mm.find()) m.putIfAbsent(mm.group(1), mm.group(2).trim());
      }
    return m;
  }

  static String expandMacros(String s, Map<String, String> macros, int depth) {
    // The depth limit ends recursion on a macro that refers to itself; past 20 levels the text is
    // returned with its references unexpanded.
    if (depth > 20 || !s.contains("@macro/")) return s;
    Matcher m = MACRO_REF.matcher(s);
    StringBuilder b = new StringBuilder();
    while (m.find()) {
      String v = macros.get(m.group(1));
      // An undefined macro stops the build, whichever file references it.
      if (v == null) throw new IllegalStateException("undefined macro @macro/" + m.group(1));
      // Nested references are expanded before insertion, and quoteReplacement makes any $ or \ in
      // the value literal.
      m.appendReplacement(b, Matcher.quoteReplacement(expandMacros(v, macros, depth + 1)));
    }
    m.appendTail(b);
    return b.toString();
  }

  /**
   * Copies a res tree file by file; non-XML files are copied unchanged, while XML is rewritten and
   * macro-expanded. Returns dst for the caller's list.
   */
  static Path copyRes(Path src, Path dst, Map<String, String> macros) throws IOException {
    try (Stream<Path> s = Files.walk(src)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        Path out = dst.resolve(src.relativize(f).toString());
        Files.createDirectories(out.getParent());
        String name = f.getFileName().toString();
        if (!name.endsWith(".xml")) { Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING); continue; }
        String x = Files.readString(f, StandardCharsets.UTF_8);
        // Any values* directory counts, e.g. values-v21 or values-de.
        boolean values = f.getParent().getFileName().toString().startsWith("values");
        if (values) {
          // Definitions are removed here, after collectMacros has read them, because aapt v1
          // rejects the <macro> element.
          x = MACRO_DEF.matcher(x).replaceAll("");
          // AAPT2 shorthand <id name="x"/>; aapt v1 only knows <item type="id" .../>
          x = ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
          // an android: attr may not be given a format again (aapt v1: "already defined")
          x = replaceAll(ATTR_TAG, x, t -> t.contains("name=\"android:") ? FORMAT_ATTR.matcher(t).replaceAll("") : t);
          // <dimen>30%</dimen>: aapt v1 takes a fraction only as <item type="dimen">
          x = DIMEN_FRACTION.matcher(x).replaceAll("<item type=\"dimen\"$1>$2</item>");
          // several non-positional %s: AAPT2 warns, aapt v1 fails unless formatted="false"
          x = replaceAll(STRING_TAG, x, t -> {
            Matcher m = STRING_TAG.matcher(t);
            // m.matches() parses just the matched tag again; strings that already carry a
            // formatted= attribute are kept as written.
            if (!m.matches() || (m.group(1) != null && m.group(1).contains("formatted="))) return t;
            // %% is dropped before counting, so escaped percent signs are ignored: "%s of %s"
            // counts 2 and gets formatted="false", while "%1$s of %2$s" counts 0.
            Matcher p = NON_POSITIONAL.matcher(m.group(2).replace("%%", ""));
            int c = 0;
            while (p.find()) c++;
            return c > 1 ? "<string" + (m.group(1) == null ? "" : m.group(1)) + " formatted=\"false\">" + m.group(2) + "</string>" : t;
          });
        }
        // Expansion runs on every XML file, layouts included, after the values rewrites.
        x = expandMacros(x, macros, 0);
        Files.writeString(out, x, StandardCharsets.UTF_8);
      }
    }
    return dst;
  }

  interface Fn { String apply(String s); }

  /**
   * Like Matcher.replaceAll, but each match's replacement is computed by fn and quoted, so the
   * result text is inserted literally.
   */
  static String replaceAll(Pattern p, String s, Fn fn) {
    Matcher m = p.matcher(s);
    StringBuilder b = new StringBuilder();
    while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(fn.apply(m.group())));
    m.appendTail(b);
    return b.toString();
  }

  // aapt v1 does not accept a forward @id/x before some file has declared @+id/x: declare them all
  static void writeIds(List<Path> resDirs, Path out) throws IOException {
    // Matches @id/x and @+id/x; @android:id/x does not match, because id or +id must follow the @
    // directly.
    Pattern id = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
    // A sorted set removes duplicates and keeps the generated file identical across runs for the
    // same inputs.
    Set<String> ids = new TreeSet<>();
    for (Path r : resDirs)
      for (Path f : xmlFiles(r)) {
        Matcher m = id.matcher(Files.readString(f, StandardCharsets.UTF_8));
        while (m.find()) ids.add(m.group(1));
      }
    Files.createDirectories(out.resolve("values"));
    StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String i : ids) b.append("  <item type=\"id\" name=\"").append(i).append("\"/>\n");
    Files.writeString(out.resolve("values/ids.xml"), b.append("</resources>\n").toString());
  }

  // ---------------------------------------------------------------- framework extension

  static final Pattern[] ANDROID_REFS = {
      Pattern.compile("@\\+?android:([a-z]+)/([A-Za-z0-9_.]+)"),
      Pattern.compile("\\?android:(?:attr/)?([A-Za-z0-9_.]+)"),
      Pattern.compile("\\bandroid:([A-Za-z0-9_]+)\\s*="),
      Pattern.compile("name=\"android:([A-Za-z0-9_]+)\""),
  };

  /**
   * Returns the path of a small apk for the android package that declares each framework name the
   * trees use but framework-res.apk lacks, with its android.R id; returns null when there are
   * none.
   */
  static Path buildFrameworkExtension(String aapt, Path framework, Path androidJar, List<Path> resDirs, Path work)
      throws Exception {
    Set<String> known = frameworkNames(aapt, framework, work);
    Set<String> used = new TreeSet<>();
    for (Path r : resDirs)
      for (Path f : xmlFiles(r)) {
        String s = Files.readString(f, StandardCharsets.UTF_8);
        if (!s.contains("android:")) continue;
        for (int i = 0; i < ANDROID_REFS.length; i++) {
          Matcher m = ANDROID_REFS[i].matcher(s);
          while (m.find()) used.add(i == 0 ? m.group(1) + "/" + m.group(2) : "attr/" + m.group(1));
        }
      }
    // Leaves only the names framework-res.apk does not define.
    used.removeAll(known);
    Path dir = work.resolve("android-ext");
    // The old directory is removed before the early return, so it cannot outlive the need for it.
    deleteTree(dir);
    if (used.isEmpty()) return null;
    TreeMap<Integer, String> byId = new TreeMap<>();
    List<String> unknown = new ArrayList<>();
    // With a null parent, android.R is looked up only in the given jar and not on this program's
    // class path.
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidJar.toUri().toURL()}, null)) {
      for (String u : used) {
        String type = u.substring(0, u.indexOf('/')), name = u.substring(u.indexOf('/') + 1);
        try {
          // Loads a nested class such as android.R$color without initializing it, so no static
          // initializer runs.
          Class<?> c = Class.forName("android.R$" + type, false, cl);
          // Dots become underscores as in R field names, e.g. style Theme.Foo is read from field
          // Theme_Foo; keying the TreeMap by id writes the declarations in id order.
          byId.put(c.getField(name.replace('.', '_')).getInt(null), u);
        } catch (ReflectiveOperationException e) {
          unknown.add(u);
        }
      }
    }
    // Any name found in neither source stops the build, and the message lists every such name.
    if (!unknown.isEmpty())
      throw new IllegalStateException("android resources unknown to both framework-res.apk and android.R: " + unknown);
    StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (Map.Entry<Integer, String> e : byId.entrySet()) {
      String type = e.getValue().substring(0, e.getValue().indexOf('/')), name = e.getValue().substring(e.getValue().indexOf('/') + 1);
      // The <public> line pins the name to its id, written as eight zero-padded hex digits.
      b.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, e.getKey()));
      // Each type gets a definition of its own kind, so every <public> names a declared resource;
      // a type without a case stops the build.
      switch (type) {
        case "attr": b.append("  <attr name=\"").append(name).append("\"/>\n"); break;
        case "color": b.append("  <color name=\"").append(name).append("\">#00000000</color>\n"); break;
        case "dimen": b.append("  <dimen name=\"").append(name).append("\">0dp</dimen>\n"); break;
        case "string": b.append("  <string name=\"").append(name).append("\"></string>\n"); break;
        case "integer": b.append("  <integer name=\"").append(name).append("\">0</integer>\n"); break;
        case "bool": b.append("  <bool name=\"").append(name).append("\">false</bool>\n"); break;
        case "style": b.append("  <style name=\"").append(name).append("\" parent=\"\"/>\n"); break;
        case "id": b.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n"); break;
        case "drawable": b.append("  <drawable name=\"").append(name).append("\">#00000000</drawable>\n"); break;
        default: throw new IllegalStateException("no stand-in for framework resource type " + type + " (" + e.getValue() + ")");
      }
    }
    Files.createDirectories(dir.resolve("res/values"));
    Files.writeString(dir.resolve("res/values/values.xml"), b.append("</resources>\n").toString());
    // Package android makes android:-prefixed references in the app trees resolve into this apk
    // when it is passed with -I.
    Files.writeString(dir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    Path apk = work.resolve("android-ext.apk");
    // -x: ids of a framework-style package (0x01); the <public> ids above pin each one
    run(List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", apk.toString()), work.resolve("aapt-ext.log"));
    if (verbose) System.out.println("[android-resources] framework extension: " + byId.values());
    return apk;
  }

  /**
   * Returns the "type/name" set of framework-res.apk, cached in work and regenerated when the
   * cache is missing or older than the framework file.
   */
  static Set<String> frameworkNames(String aapt, Path framework, Path work) throws Exception {
    Path cache = work.resolve("framework-names.txt");
    if (!Files.isRegularFile(cache) || Files.getLastModifiedTime(cache).compareTo(Files.getLastModifiedTime(framework)) < 0) {
      Files.createDirectories(work);
      // Only stdout is parsed; stderr is discarded.
      Process p = new ProcessBuilder(aapt, "dump", "resources", framework.toString())
          .redirectError(ProcessBuilder.Redirect.DISCARD).start();
      // Turns a dump line naming android:attr/foo into attr/foo, matching the form used by
      // buildFrameworkExtension.
      Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+):");
      Set<String> names = new TreeSet<>();
      try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
        for (String l; (l = r.readLine()) != null; ) {
          Matcher m = spec.matcher(l);
          if (m.find()) names.add(m.group(1));
        }
      }
      // A failed dump or one with no names aborts before the cache is written, so an empty cache
      // is never used.
      if (p.waitFor() != 0 || names.isEmpty()) throw new IllegalStateException("aapt dump resources " + framework + " failed");
      Files.write(cache, names);
    }
    // Returned as a new mutable set.
    return new HashSet<>(Files.readAllLines(cache));
  }

  // ---------------------------------------------------------------- manifest

  static String manifestPackage(Path manifest) throws IOException {
    // Reads the package attribute of the first <manifest> tag; DOTALL lets the attributes span
    // lines, and the lazy [^>]* stays inside the tag.
    Matcher m = Pattern.compile("<manifest\\b[^>]*?\\bpackage=\"([^\"]+)\"", Pattern.DOTALL)
        .matcher(Files.readString(manifest, StandardCharsets.UTF_8));
    // "" when no package attribute is found; callers test for that.
    return m.find() ? m.group(1) : "";
  }

  static Path writeManifest(Path src, Path dst, String pkg) throws IOException {
    String x = Files.readString(src, StandardCharsets.UTF_8);
    // The package is inserted only when --package is given and the source manifest has none.
    if (pkg != null && !pkg.isEmpty() && manifestPackage(src).isEmpty())
      x = x.replaceFirst("<manifest\\b", "<manifest package=\"" + pkg + "\"");
    // Gradle puts minSdk/targetSdk into the merged manifest; Robolectric reads them from this text file
    // (without them it assumes targetSdk = minSdk = 23/24 and runs the app in legacy compat modes)
    if (!x.contains("<uses-sdk") && opt.containsKey("min-sdk")) {
      String usesSdk = "<uses-sdk android:minSdkVersion=\"" + opt.get("min-sdk") + "\""
          + (opt.containsKey("target-sdk") ? " android:targetSdkVersion=\"" + opt.get("target-sdk") + "\"" : "") + " />";
      Matcher m = Pattern.compile("<manifest\\b[^>]*>").matcher(x);
      // The element is inserted right after the opening <manifest ...> tag.
      if (m.find()) x = x.substring(0, m.end()) + "\n    " + usesSdk + x.substring(m.end());
    }
    Files.createDirectories(dst.getParent());
    Files.writeString(dst, x, StandardCharsets.UTF_8);
    // Checked on the written file, so it fails only when neither the source nor --package supplied
    // a package.
    if (manifestPackage(dst).isEmpty()) throw new IllegalStateException("no package in " + src + " and no --package given");
    return dst;
  }

  // ---------------------------------------------------------------- R classes

  /** "type/name" -> "int 0x7f..." or "int[] { ... }" (insertion order kept). */
  static Map<String, String> readRTxt(Path f) throws IOException {
    Map<String, String> m = new LinkedHashMap<>();
    for (String l : Files.readAllLines(f)) {
      l = l.trim();
      if (l.isEmpty()) continue;
      // The limit of 4 keeps an int[] brace list, spaces and all, in p[3]; a line with fewer than
      // four fields throws.
      String[] p = l.split("\\s+", 4);
      // A repeated key replaces the earlier value but keeps its first position.
      m.put(p[1] + "/" + p[2], p[0] + " " + p[3]);
    }
    return m;
  }

  /**
   * Writes one R.java for pkg under root, with one nested class per resource type in alphabetical
   * order, each field taking its value from the merged symbols.
   */
  static void writeR(Path root, String pkg, Map<String, String> symbols, Set<String> only) throws IOException {
    Map<String, List<String>> byType = new TreeMap<>();
    List<String> missing = new ArrayList<>();
    // With only null the merged table's order is used; otherwise the given set's iteration order.
    Iterable<String> keys = only == null ? symbols.keySet() : only;
    for (String k : keys) {
      String v = symbols.get(k);
      // Keys absent from the merged table are skipped silently and listed only with --verbose.
      if (v == null) { missing.add(k); continue; }
      String type = k.substring(0, k.indexOf('/')), name = k.substring(k.indexOf('/') + 1);
      // substring(6) drops "int[] " and substring(4) drops "int ", e.g. "int[] { 0x1, 0x2 }" gives
      // "public static final int[] MyView = { 0x1, 0x2 };".
      String decl = v.startsWith("int[]")
          ? "public static final int[] " + name + " = " + v.substring(6).trim() + ";"
          : "public static final int " + name + " = " + v.substring(4).trim() + ";";
      byType.computeIfAbsent(type, t -> new ArrayList<>()).add(decl);
    }
    if (!missing.isEmpty() && verbose) System.out.println("[android-resources] " + pkg + ": not in merged table: " + missing);
    StringBuilder b = new StringBuilder("/* generated by tools/AndroidResources.java from the merged aapt R.txt */\n");
    b.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    for (Map.Entry<String, List<String>> e : byType.entrySet()) {
      b.append("  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey()).append("() {}\n");
      for (String d : e.getValue()) b.append("    ").append(d).append('\n');
      b.append("  }\n");
    }
    b.append("}\n");
    // The package's dots become directories, e.g. com.example gives com/example/R.java under root.
    Path out = root.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(out.getParent());
    Files.writeString(out, b.toString(), StandardCharsets.UTF_8);
  }

  // ---------------------------------------------------------------- helpers

  static final String VERSION = "3";

  /** Everything the outputs depend on: options, this tool, the AAR lists and files, app res/manifest/assets. */
  static String fingerprint() throws IOException {
    StringBuilder b = new StringBuilder("version " + VERSION + "\n");
    // Options are sorted first, so argument order does not change the fingerprint.
    new TreeMap<>(opt).forEach((k, v) -> b.append(k).append('=').append(v).append('\n'));
    List<Path> files = new ArrayList<>();
    for (String k : List.of("aar-main", "aar-test")) {
      Path list = path(k);
      if (!Files.isRegularFile(list)) continue;
      files.add(list);
      // Every AAR named in the lists counts as well, not just the list files.
      for (String e : Files.readString(list).trim().split(File.pathSeparator)) if (!e.isBlank()) files.add(Paths.get(e.trim()));
    }
    // These three options are required: path() throws if any is missing.
    for (String k : List.of("manifest", "framework", "android-jar")) files.add(path(k));
    for (String k : List.of("res", "assets"))
      if (opt.containsKey(k) && Files.isDirectory(path(k)))
        try (Stream<Path> s = Files.walk(path(k))) { s.filter(Files::isRegularFile).sorted().forEach(files::add); }
    // Only included when --self points at this source, so edits to the tool trigger a rerun.
    if (opt.containsKey("self")) files.add(path("self"));   // this source file
    for (Path f : files)
      b.append(f).append(' ').append(Files.exists(f) ? Files.size(f) + " " + Files.getLastModifiedTime(f).toMillis() : "-").append('\n');
    return b.toString();
  }

  /**
   * Every option path is made absolute and normalized, so outputs such as the properties file hold
   * absolute paths.
   */
  static Path path(String key) {
    String v = opt.get(key);
    if (v == null) throw new IllegalArgumentException("missing --" + key);
    return Paths.get(v).toAbsolutePath().normalize();
  }

  /**
   * A missing root gives an empty list; sorting fixes the order that collectMacros and writeIds
   * depend on.
   */
  static List<Path> xmlFiles(Path root) throws IOException {
    if (!Files.isDirectory(root)) return List.of();
    try (Stream<Path> s = Files.walk(root)) {
      return s.filter(f -> f.toString().endsWith(".xml") && Files.isRegularFile(f)).sorted().collect(Collectors.toList());
    }
  }

  static void run(List<String> cmd, Path log) throws Exception {
    Files.createDirectories(log.getParent());
    // stdout and stderr go to the log file together; nothing is printed while the process runs.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
    int rc = p.waitFor();
    if (rc != 0) {
      // On failure the log is printed with resource-type warnings and missing-translation lines
      // filtered out; the full text stays in the log file.
      List<String> lines = Files.readAllLines(log).stream()
          .filter(l -> !l.contains("ResourceType W") && !l.contains("has no default translation")).collect(Collectors.toList());
      lines.forEach(System.err::println);
      throw new IllegalStateException(cmd.get(0) + " " + cmd.get(1) + " failed (exit " + rc + "), full log: " + log);
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    // Files are deleted as they are visited and each directory after its contents; symbolic links
    // are not followed, so only the link itself is removed.
    Files.walkFileTree(p, new SimpleFileVisitor<>() {
      @Override public FileVisitResult visitFile(Path f, BasicFileAttributes a) throws IOException { Files.delete(f); return FileVisitResult.CONTINUE; }
      @Override public FileVisitResult postVisitDirectory(Path d, IOException e) throws IOException { Files.delete(d); return FileVisitResult.CONTINUE; }
    });
  }
}
