/*
 * Gathers device and app attributes on Android, keeps a device id in up to three stores, and
 * passes the collected data with a URL to RequestEncoder.send, parsing the reply as JSON. A static
 * initializer first XOR-decodes a 46-entry string table that many methods index for service names,
 * permission names, settings keys and log text. buildDeviceInfo is the main path: it calls the
 * telephony, Wi-Fi, settings and storage helpers, chooses which store to read the id from, and
 * resolves a host with a bounded wait to build the URL. saveId writes an id to shared preferences,
 * system settings and a file on external storage, and getSettingsId and readIdFromFile read it
 * back. The static fields sourceType and resolverType hold the outcome of the latest id lookup and
 * host resolution.
 */
package device.id;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import config.AppConfig;
import dns.DnsResolver;
import model.DnsRecord;

import io.yunba.android.core.YunBaService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * All members are static, so state lives in the static fields and every caller in the process
 * shares sourceType and resolverType.
 */
public final class DeviceIdentity {
  /**
   * Filled once by the static initializer. Index i holds the entry decoded at step i, so the
   * indexes used below depend on that decoding order.
   */
  private static final String[] strings;
  /**
   * Records which store supplied the id in the last buildDeviceInfo call: 3 for shared
   * preferences, 1 for system settings, 2 for the external file. It is never reset, so a call that
   * finds no id leaves the earlier value, which is 0 before any success.
   */
  public static int sourceType;

  /**
   * Absolute path of the id file: the external storage root plus a decoded suffix, fixed when the
   * class loads.
   */
  private static final String idFilePath;

  /**
   * Filled by the static initializer: primaryIds gets five entries including strings[1],
   * secondaryIds one, and tertiaryIds four including strings[3].
   */
  private static final ArrayList<String> primaryIds;
  private static final ArrayList<String> secondaryIds;
  private static final ArrayList<String> tertiaryIds;
  /**
   * Default request URL in buildDeviceInfo, replaced only when resolveHost returns a non-blank
   * address.
   */
  private static String cachedId;
  /**
   * Set by resolveHostAddress: 3 when DnsResolver answered, 2 when the system resolver was used or
   * the lookup threw.
   */
  public static byte resolverType;
  private static String idSuffix;
  static String salt;
  /**
   * Set to 8383 in the static initializer and appended to the request URL after the resolved
   * address.
   */
  private static int configCode;

  private static final X500Principal signerPrincipal;

  // Keys for the XOR decoding of the string table, applied by position modulo 5.
  private static final int xor_keys[] = {
          0x00000044,
          0x00000005,
          0x00000045,
          0x00000079,
          0x0000003e
  };

  // Decodes the string table, then fills the id lists and the request settings.
  static {
    String[] values;
    int pos, char_key;
    values = new String[46];
    pos = -1;
    // Each case decodes one entry and moves pos to the next case, so slots 0 through 45 are filled
    // in order; case 44 fills the last slot and leaves the loop through the label.
    l47:
    while (true) {
      switch (pos) {
        case -1:
          char_key = 0;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 0;
          break;
        case 0:
          char_key = 1;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 1;
          break;
        case 1:
          char_key = 2;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 2;
          break;
        case 2:
          char_key = 3;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 3;
          break;
        case 3:
          char_key = 4;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 4;
          break;
        case 4:
          char_key = 5;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 5;
          break;
        case 5:
          char_key = 6;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 6;
          break;
        case 6:
          char_key = 7;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 7;
          break;
        case 7:
          char_key = 8;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 8;
          break;
        case 8:
          char_key = 9;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 9;
          break;
        case 9:
          char_key = 10;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 10;
          break;
        case 10:
          char_key = 11;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 11;
          break;
        case 11:
          char_key = 12;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 12;
          break;
        case 12:
          char_key = 13;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 13;
          break;
        case 13:
          char_key = 14;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 14;
          break;
        case 14:
          char_key = 15;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 15;
          break;
        case 15:
          char_key = 16;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 16;
          break;
        case 16:
          char_key = 17;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 17;
          break;
        case 17:
          char_key = 18;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 18;
          break;
        case 18:
          char_key = 19;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 19;
          break;
        case 19:
          char_key = 20;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 20;
          break;
        case 20:
          char_key = 21;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 21;
          break;
        case 21:
          char_key = 22;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 22;
          break;
        case 22:
          char_key = 23;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 23;
          break;
        case 23:
          char_key = 24;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 24;
          break;
        case 24:
          char_key = 25;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 25;
          break;
        case 25:
          char_key = 26;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 26;
          break;
        case 26:
          char_key = 27;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 27;
          break;
        case 27:
          char_key = 28;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 28;
          break;
        case 28:
          char_key = 29;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 29;
          break;
        case 29:
          char_key = 30;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 30;
          break;
        case 30:
          char_key = 31;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 31;
          break;
        case 31:
          char_key = 32;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 32;
          break;
        case 32:
          char_key = 33;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 33;
          break;
        case 33:
          char_key = 34;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 34;
          break;
        case 34:
          char_key = 35;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 35;
          break;
        case 35:
          char_key = 36;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 36;
          break;
        case 36:
          char_key = 37;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 37;
          break;
        case 37:
          char_key = 38;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 38;
          break;
        case 38:
          char_key = 39;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 39;
          break;
        case 39:
          char_key = 40;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 40;
          break;
        case 40:
          char_key = 41;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 41;
          break;
        case 41:
          char_key = 42;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 42;
          break;
        case 42:
          char_key = 43;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 43;
          break;
        case 43:
          char_key = 44;
          values[char_key] = xorDecode(prepareChars(""));
          pos = 44;
          break;
        case 44:
          char_key = 45;
          values[char_key] = xorDecode(prepareChars(""));
          break l47;
      }
    }
    strings = values;
    // Built only after the loop, because it needs entry 45, the last one decoded.
    signerPrincipal = new X500Principal(strings[45]);

    idFilePath = Environment.getExternalStorageDirectory().getPath() + xorDecode(prepareChars(""));

    primaryIds = new ArrayList<String>();

    secondaryIds = new ArrayList<String>();

    tertiaryIds = new ArrayList<String>();

    // primary_list points at the list that receives the next decoded value, and each case adds and
    // then retargets it. Trace: cases -1, 0, 1 and 2 add to primaryIds (case 0 also adds
    // strings[1]), case 3 adds to secondaryIds, and cases 4 to 6 add to tertiaryIds (case 6 also
    // adds strings[3]).
    ArrayList primary_list = primaryIds;
    String value = "";
    int position = -1;
    l155:
    while (true) {
      // value is reset after every case, so each pass decodes a fresh input instead of XORing the
      // previous result again.
      value = xorDecode(prepareChars(value));
      switch (position) {
        case -1:
          primary_list.add(value);
          primary_list = primaryIds;
          position = 0;
          value = "";
          break;
        case 0:
          primary_list.add(value);
          primaryIds.add(strings[1]);
          primary_list = primaryIds;
          position = 1;
          value = "";
          break;
        case 1:
          primary_list.add(value);
          primary_list = primaryIds;
          position = 2;
          value = "";
          break;
        case 2:
          primary_list.add(value);
          primary_list = secondaryIds;
          position = 3;
          value = "";
          break;
        case 3:
          primary_list.add(value);
          primary_list = tertiaryIds;
          position = 4;
          value = "";
          break;
        case 4:
          primary_list.add(value);
          primary_list = tertiaryIds;
          position = 5;
          value = "";
          break;
        case 5:
          primary_list.add(value);
          primary_list = tertiaryIds;
          position = 6;
          value = "";
          break;
        case 6:
          primary_list.add(value);
          tertiaryIds.add(strings[3]);

          // Runs once, after the last list entry: step -1 sets cachedId and configCode, step 0
          // sets idSuffix, step 1 sets salt, and then both loops exit.
          int j = -1;
          l35:
          while (true) {
            value = "";
            value = xorDecode(prepareChars(value));
            switch (j) {
              case -1:
                cachedId = value;
                configCode = 8383;
                j = 0;
                value = "";
                break;
              case 0:
                idSuffix = value;
                j = 1;
                value = "";
                break;
              case 1:
                salt = value;
                break l35;
            }
          }
          break l155;
      }
    }
  }

  /**
   * Uses the TelephonyManager found under strings[10]; no permission check is made here, unlike
   * getDeviceId3.
   */
  public static String getNetworkOperator2(Context ctx) {
    return ((TelephonyManager) ctx.getSystemService(strings[10])).getNetworkOperator();
  }

  /**
   * Appends each byte's signed decimal value with no separator, so {1, -2, 30} gives "1-230", and
   * the result cannot be split back into bytes.
   */
  public static String bytesToString(byte[] bytes) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < bytes.length; i++) {
      sb.append(bytes[i]);
    }
    return sb.toString();
  }

  /**
   * XORs each char in place with xor_keys[pos % 5], so positions 0, 5 and 10 share the first key,
   * and the passed array is changed. Interning lets equal decoded strings share one instance.
   */
  private static String xorDecode(char[] chars) {
    for (int pos = 0; pos < chars.length; pos++) {
      chars[pos] ^= ((char) xor_keys[pos % 5]);
    }
    return new String(chars).intern();
  }

  /**
   * Appends each element followed by cement, then deletes the trailing cement: ["a","b"] with ","
   * builds "a,b," and returns "a,b". A null or empty array returns null rather than an empty
   * string.
   */
  public static <T> String join(T[] array, String cement) {
    StringBuilder builder = new StringBuilder();
    if (array == null || array.length == 0) {
      return null;
    }
    for (T t : array) {
      builder.append(t).append(cement);
    }
    builder.delete(builder.length() - cement.length(), builder.length());
    return builder.toString();
  }

  /**
   * Decodes with the charset named by strings[8], trims each line and drops blank ones, so the
   * list holds only non-empty trimmed lines. On any exception the trace is printed and the lines
   * read so far are returned; the readers are closed only on the success path.
   */
  private static ArrayList<String> readLines(InputStream in) {
    ArrayList<String> lines = new ArrayList<String>();
    InputStreamReader reader;
    BufferedReader bufferedReader;
    String line;
    try {
      reader = new InputStreamReader(in, strings[8]);

      bufferedReader = new BufferedReader(reader, 2048);

      while ((line = bufferedReader.readLine()) != null) {
        if (!"".equals(line = line.trim())) {
          lines.add(line);
        }
      }

      reader.close();
      bufferedReader.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return lines;
  }

  /**
   * Releases the lock returned by c_2.a().b() only when it is held, so an extra call does not
   * reach release on an unheld lock. Exceptions are reported and swallowed.
   */
  public static void releaseWakeLock() {
    try {
      PowerManager.WakeLock wakeLock = io.yunba.android.core.c_2.a().b();
      if (wakeLock != null) {
        if (wakeLock.isHeld()) {
          wakeLock.release();
        }

        ErrorReporter.debug();
      }
    } catch (Exception e) {
      ErrorReporter.error();
      return;
    }
  }

  /**
   * Checks the permission against this app's own package. A null context or an empty permission
   * throws IllegalArgumentException instead of returning false; callers in this class pass table
   * entries.
   */
  public static boolean hasPermission(Context context, String permission) {
    if (context == null || TextUtils.isEmpty(permission)) {
      throw new IllegalArgumentException(strings[42]);
    }
    return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * True for null, for "", and for whitespace-only text such as "  \t".
   */
  public static boolean isBlank(String string) {
    if (string == null) {
      return true;
    }
    if (string.length() == 0) {
      return true;
    }
    if (string.trim().length() == 0) {
      return true;
    }
    return false;
  }

  /**
   * A null array and an array with no elements both count as empty.
   */
  public static boolean isEmptyArray(JSONArray arr) {
    if (arr == null) {
      return true;
    }
    return arr.length() <= 0;
  }

  /**
   * A null object and an object with no keys both count as empty.
   */
  public static boolean isEmptyObject(JSONObject json) {
    if (json == null) {
      return true;
    }
    return json.length() <= 0;
  }

  /**
   * Returns strings[43] when there is no active network, when the type name is null, or when any
   * call throws, including on a null ConnectivityManager. Otherwise the subtype name, when
   * present, is appended directly to the type name.
   */
  public static String getNetworkType(Context ctx) {
    try {
      String type = strings[44];
      ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(type);
      NetworkInfo info = cm.getActiveNetworkInfo();
      if (info == null) {
        return strings[43];
      }

      String typeName = info.getTypeName();
      String subtypeName = info.getSubtypeName();

      if (typeName == null) {
        return strings[43];
      }

      return (subtypeName != null) ? (typeName + "" + subtypeName) : typeName;
    } catch (Exception e) {
      return strings[43];
    }
  }

  /**
   * Runs the lookup on its own thread and waits at most 4000 ms in join, so a hanging lookup
   * delays the caller by about four seconds at most. The result is read after the wait whether or
   * not the thread finished, and an interrupt during the wait is reported, not rethrown.
   */
  public static String resolveHost(final String hostname) {
    HostResolver hostResolver = new HostResolver(hostname);
    Thread t = new Thread(hostResolver);
    t.start();
    try {
      t.join(4000);
    } catch (Exception e) {
      ErrorReporter.error();
    }
    String hostAddress = hostResolver.getResult();

    (new StringBuilder(strings[32])).append(hostname).append(strings[31]).append(hostAddress).toString();
    ErrorReporter.debug();

    return hostAddress;
  }

  /**
   * Writes to shared preferences, then system settings, then the external file. The stores succeed
   * or fail independently and their results are not checked, so an id can end up in only some of
   * them; buildDeviceInfo reads the same three stores.
   */
  public static void saveId(Context context, String id) {
    PrefsStore.putString(context, strings[6], id);
    saveToSettings(context, id);
    saveIdToFile(context, id);
  }

  public static boolean isServiceReady() {
    return YunBaService.e == 86401;
  }

  /**
   * Returns the telephony device id only when permission strings[9] is granted, otherwise
   * defaultId; buildDeviceInfo passes " " and initSettingsId passes "".
   */
  private static String getDeviceId3(Context ctx, String defaultId) {
    if (hasPermission(ctx, strings[9])) {
      return ((TelephonyManager) ctx.getSystemService(strings[10])).getDeviceId();
    }
    return defaultId;
  }

  /**
   * True only when the external storage state equals strings[30]; a debug report is made
   * otherwise. Both file helpers require this before touching idFilePath.
   */
  private static boolean isStorageReady() {
    boolean mounted = Environment.getExternalStorageState().equals(strings[30]);
    if (!mounted) {
      ErrorReporter.debug();
    }
    return mounted;
  }

  /**
   * Reads from the PowerManager found under strings[29], the same service acquireWakeLock uses.
   */
  public static boolean isScreenOn2(Context context) {
    return ((PowerManager) context.getSystemService(strings[29])).isScreenOn();
  }

  /**
   * Blank input is rejected before parsing. nextValue reads only the first JSON value, so text
   * starting with an object counts even with trailing text, while "[1]" or "42" give false.
   */
  public static boolean isJsonObject(String input) {
    if (isBlank(input)) {
      return false;
    }
    try {
      return (new JSONTokener(input)).nextValue() instanceof JSONObject;
    } catch (JSONException exc) {
      return false;
    }
  }

  /**
   * Passing a null receiver returns the current sticky intent for action strings[12] without
   * registering anything. Extra strings[11] is returned only when extra strings[13] is 2 or 5; any
   * other value, or a missing extra read as -1, gives -1.
   */
  public static int getStatusExtra(Context context) {
    IntentFilter filter = new IntentFilter(strings[12]);
    Intent stickyIntent = context.registerReceiver(null, filter);
    int status = stickyIntent.getIntExtra(strings[13], -1);
    boolean matched = status == 2 ||
            status == 5;
    return matched ? stickyIntent.getIntExtra(strings[11], -1) : -1;
  }

  /**
   * Replaces the file: an existing one is deleted, a new one created, and the id written as bytes
   * in the platform default charset. Returns str after a successful write, and null when storage
   * or permission strings[1] is missing or a step fails; close errors are ignored.
   */
  private static String saveIdToFile(Context context, String str) {
    String str2 = null;
    if (isStorageReady() && hasPermission(context, strings[1])) {
      File file = new File(idFilePath);
      if (file.exists()) {
        try {
          file.delete();
        } catch (SecurityException securityException) {
          return str2;
        }
      }
      try {
        file.createNewFile();
      } catch (IOException e) {
        ErrorReporter.error();
        return str2;
      }
      FileOutputStream fileOutputStream = null;
      try {
        fileOutputStream = new FileOutputStream(file);
        fileOutputStream.write(str.getBytes());
        fileOutputStream.flush();
        ErrorReporter.info();
        str2 = str;
      } catch (IOException e4) {
        ErrorReporter.error();
      } finally {
        if (fileOutputStream != null) {
          try {
            fileOutputStream.close();
          } catch (IOException e5) {
          }
        }
      }
    }
    return str2;
  }

  /**
   * Reads settings key strings[6] when permission strings[7] is granted. A missing permission or
   * an exception returns defaultId, while a successful read can still return null when the key is
   * absent.
   */
  private static String getSettingsId(Context ctx, String defaultId) {
    if (hasPermission(ctx, strings[7])) {
      try {
        return Settings.System.getString(ctx.getContentResolver(), strings[6]);
      } catch (Exception e2) {
        ErrorReporter.warn();
        return defaultId;
      }
    }
    ErrorReporter.warn();
    return defaultId;

  }

  /**
   * Hashes with the algorithm named by strings[33]. Each char is cast to a byte, which keeps only
   * its low 8 bits, so chars above 255 hash the same as their low byte. Any failure returns "".
   */
  private static String digestHex(String message) {
    try {
      MessageDigest md = MessageDigest.getInstance(strings[33]);
      char[] b = message.toCharArray();
      byte[] bytes = new byte[b.length];
      for (int i = 0; i < b.length; i++) {
        bytes[i] = (byte) b[i];
      }
      byte[] digestResult = md.digest(bytes);
      StringBuffer finalResult = new StringBuffer();
      for (int i = 0; i < digestResult.length; i++) {
        // Masking maps signed bytes to 0..255 before hex formatting: byte -1 becomes 255 and
        // prints "ff" rather than "ffffffff".
        int temp = digestResult[i] & 0xFF;
        if (temp < 0x10) {
          finalResult.append("");
        }
        finalResult.append(Integer.toHexString(temp));
      }
      return finalResult.toString();
    } catch (Exception e) {
      ErrorReporter.debug();
    }
    return "";
  }

  /**
   * Creates a new lock tagged strings[28], hands it to c_2.a().a(...), then acquires the lock that
   * c_2.a().b() returns unless it is already held. releaseWakeLock reads the same b() lock, so the
   * two calls pair up; exceptions are reported and swallowed.
   */
  public static void acquireWakeLock(Context context) {
    try {
      PowerManager powerManager = (PowerManager) context.getSystemService(strings[29]);
      PowerManager.WakeLock wakeLock = powerManager.newWakeLock(536870913, strings[28]);
      io.yunba.android.core.c_2.a().a(wakeLock);
      if (!io.yunba.android.core.c_2.a().b().isHeld()) {
        io.yunba.android.core.c_2.a().b().acquire();
      }
      ErrorReporter.debug();
      return;
    } catch (Exception e) {
      ErrorReporter.error();
      return;
    }
  }

  /**
   * Returns id when Settings.System.putString reports success, and null when the write returns
   * false, permission strings[7] is missing, or the call throws.
   */
  private static String saveToSettings(Context context, String id) {
    if (hasPermission(context, strings[7])) {
      try {
        if (Settings.System.putString(context.getContentResolver(), strings[6], id)) {
          return id;
        }

        return null;
      } catch (Exception e) {
        ErrorReporter.warn();
        return null;
      }
    }
    ErrorReporter.warn();
    return null;
  }

  /**
   * Tries DnsResolver first with record type strings[36] and uses the first record's value; only a
   * null or empty result falls back to InetAddress.getAllByName and its first address. Blank
   * input, no result and any exception all return null.
   */
  private static String resolveHostAddress(String hostname) {
    if (isBlank(hostname)) {
      return null;
    }
    try {
      long start, end;
      start = System.nanoTime();
      List<DnsRecord> dnsRecordList = DnsResolver.query(hostname, strings[36]);
      end = System.nanoTime();
      InetAddress result = null;
      if (dnsRecordList != null && !dnsRecordList.isEmpty()) {
        (new StringBuilder(strings[38])).append(hostname).append(strings[37]).append(dnsRecordList.toString()).append(strings[40]).append((end - start) / 1000000).append(strings[41]).toString();
        ErrorReporter.debug();
        result = InetAddress.getByName(dnsRecordList.get(0).getValue());
        resolverType = 3;
      } else {
        (new StringBuilder(strings[38])).append(hostname).append(strings[35]).append((end - start) / 1000000).append(strings[41]).toString();
        ErrorReporter.debug();
        start = System.nanoTime();
        InetAddress[] addresses = InetAddress.getAllByName(hostname);
        end = System.nanoTime();
        if (addresses != null && addresses.length > 0) {
          result = addresses[0];
          resolverType = 2;
          (new StringBuilder(strings[39])).append(addresses.toString()).append(strings[40]).append((end - start) / 1000000).append(strings[41]).toString();
          ErrorReporter.debug();
        }
      }

      if (result != null) {
        return result.getHostAddress();
      }
    } catch (Exception e2) {
      ErrorReporter.error();
      resolverType = 2;
    }
    return null;
  }

  /**
   * Builds the request body, picks the id source, sends the body and parses the reply. Any
   * exception, including a reply that is not a JSON object, makes it return null; this is the only
   * method that sets sourceType.
   */
  public static JSONObject buildDeviceInfo(Context ctx) {
    Context context = ctx;
    try {
      JSONObject deviceData = new JSONObject();

      deviceData.put("", 0);
      deviceData.put("", AppConfig.metaDataValue);
      // A missing permission yields the single-space default, so the field is still present.
      deviceData.put("", getDeviceId3(context, " "));
      // getMacAddressHash can return null, and JSONObject.put with a null value leaves that key
      // out.
      deviceData.put("", getMacAddressHash(context));
      deviceData.put("", ctx.getPackageName());


      deviceData.put("", Settings.Secure.getString(context.getContentResolver(), strings[23]));

      deviceData.put("", hasPermission(context, strings[9]) ? ((TelephonyManager) context.getSystemService(strings[10])).getSubscriberId() : " ");
      deviceData.put("", 1);

      String lastField = strings[15];

      // The OS release and SDK level are concatenated directly; the parts below are then joined in
      // a fixed order, each followed by strings[25].
      String string = (Build.VERSION.RELEASE + "") + Integer.toString(Build.VERSION.SDK_INT);
      String mobileProduct = Build.MODEL;
      String config = ConfigReader.getValue(ctx, strings[24], strings[16]);
      String device = Build.DEVICE;
      String version = isBlank(AppConfig.version) ? " " : AppConfig.version;

      // Order so far: release plus SDK, model, config value, device, version (a space when blank),
      // lastField; the install flag and screen size are added below, the size without a trailing
      // separator.
      StringBuilder append = ((((((((new StringBuilder()).append(string).append(strings[25])).append(mobileProduct).append(strings[25])).append(config).append(strings[25])).append(device).append(strings[25])).append(version)).append(strings[25])).append(lastField)).append(strings[25]);
      String sourceDir = context.getApplicationInfo().sourceDir;
      // isInner ends as 1 only when sourceDir starts with strings[26]; a blank sourceDir, a
      // strings[27] prefix or any other prefix leave 0, and only the last case makes an info
      // report.
      int isInner = 0;
      if (isBlank(sourceDir)) {
        isInner = 0;
        ErrorReporter.warn();
      } else {
        new StringBuilder(strings[17]).append(sourceDir).toString();
        ErrorReporter.debug();
        if (sourceDir.startsWith(strings[26])) {
          isInner = 1;
        } else if (!sourceDir.startsWith(strings[27])) {
          isInner = 0;
          ErrorReporter.info();
        }
      }

      append = append.append(isInner).append(strings[25]);
      DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

      final String string4;
      // Width and height are concatenated with nothing between them; strings[19] is used when
      // metrics are null.
      string4 = displayMetrics == null ? strings[19] : displayMetrics.widthPixels + "" + displayMetrics.heightPixels;
      deviceData.put("", append.append(string4).toString());


      boolean canUseSettings = hasPermission(context, strings[7]);
      boolean sdcardReady = true;
      if (!isStorageReady() || !hasPermission(context, strings[1])) {
        sdcardReady = false;
      }
      String str3 = null;
      lookup:
      {
        // Preferences are read first only when neither settings nor storage is usable, or when
        // storage is unusable and initSettingsId fails. A non-blank value sets sourceType 3 and
        // skips the other stores; a blank one becomes the fallback passed to getSettingsId.
        if ((!canUseSettings && !sdcardReady) || (!sdcardReady && canUseSettings && !initSettingsId(context))) {
          str3 = PrefsStore.getString(context, strings[6], null);
          if (!isBlank(str3)) {
            sourceType = 3;
            break lookup;
          }
        }

        // Settings are tried before the file. An id found only in the file is copied into settings
        // and preferences, so a later call can find it without the file.
        str3 = getSettingsId(context, str3);
        if (!isBlank(str3)) {
          sourceType = 1;
        } else {
          str3 = readIdFromFile(context);
          if (!isBlank(str3)) {
            sourceType = 2;
            saveToSettings(context, str3);
            PrefsStore.putString(context, strings[6], str3);
          }
        }
      }
      // When every store is blank the id field is omitted and sourceType keeps the previous call's
      // value.
      if (!isBlank(str3)) {
        deviceData.put("", str3);
      }
      deviceData.put("", sourceType);

      String dataJson = deviceData.toString();
      new StringBuilder(strings[22]).append(dataJson).toString();
      ErrorReporter.info();
      // A resolved address replaces cachedId with strings[14] followed by the address, configCode
      // (8383) and idSuffix.
      String finalUrl = cachedId;
      String dynamicIp = resolveHost(strings[21]);

      if (!isBlank(dynamicIp)) {
        finalUrl = (new StringBuilder(strings[14]))
                .append(dynamicIp)
                .append("").append(configCode)
                .append(idSuffix)
                .toString();

        (new StringBuilder(strings[20])).append(finalUrl).toString();
        ErrorReporter.debug();
      }

      // The reply must be a JSON object, or the constructor below throws and the catch returns
      // null.
      String jiamiJson = RequestEncoder.send(ctx, finalUrl, dataJson, false);
      new StringBuilder(strings[18]).append(jiamiJson).toString();
      ErrorReporter.info();
      return new JSONObject(jiamiJson);
    } catch (Exception e) {
      e.getMessage();
      ErrorReporter.warn();
    }
    return null;
  }

  public static String getClientId(Context context) {
    return YunBaService.a(context);
  }

  /**
   * Arrays of two or more chars are returned unchanged; a one-char array has its char XORed with
   * 62 before xorDecode applies the position keys.
   */
  private static char[] prepareChars(String item) {
    char[] buf = item.toCharArray();
    int len;
    do {
      len = buf.length;
      if (len >= 2) {
        return buf;
      }
    } while (len == 0);
    buf[0] = ((char) (buf[0] ^ 62));
    return buf;
  }

  /**
   * Prefers AppConfig.metaDataValue and reads manifest meta-data key strings[34] only when that is
   * blank. The result can still be null when the key is absent, and a NameNotFoundException leaves
   * the original value.
   */
  public static String getMetaDataValue(Context ctx) {
    String val = AppConfig.metaDataValue;
    if (isBlank(val)) {
      PackageManager pm = ctx.getPackageManager();
      ApplicationInfo appInfo = null;
      try {
        appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
        if (appInfo != null && appInfo.metaData != null) {
          val = appInfo.metaData.getString(strings[34]);
        }
      } catch (PackageManager.NameNotFoundException e) {
      }
    }
    return val;
  }

  /**
   * Needs permission strings[3]. A null or empty MAC or any exception returns null; otherwise it
   * returns digestHex of the MAC followed by Build.MODEL, so one MAC on two models gives two
   * different hashes.
   */
  private static String getMacAddressHash(Context context) {
    if (!hasPermission(context, strings[3])) {
      return null;
    }
    try {
      WifiManager wifiManager = (WifiManager) context.getSystemService(strings[4]);
      String macAddress = wifiManager.getConnectionInfo().getMacAddress();
      if (macAddress != null) {
        if (macAddress.equals("")) {
          return null;
        }

        new StringBuilder(strings[5]).append(macAddress).toString();
        ErrorReporter.info();
        return digestHex(macAddress + Build.MODEL);
      }
    } catch (Exception e2) {
      ErrorReporter.error();
      return null;
    }
    return null;
  }

  /**
   * Returns the first non-blank trimmed line of the id file, since readLines drops blank lines. A
   * missing or empty file, unready storage or a missing permission strings[1] returns null.
   */
  private static String readIdFromFile(Context ctx) {
    if (isStorageReady() && hasPermission(ctx, strings[1])) {
      File file = new File(idFilePath);
      if (file.exists()) {
        try {
          ArrayList<String> linesList = readLines(new FileInputStream(file));
          if (linesList.size() > 0) {
            String id = linesList.get(0);
            new StringBuilder(strings[0]).append(id).toString();
            ErrorReporter.info();
            return id;
          }
        } catch (FileNotFoundException e) {
        }
      }
      return null;
    }

    ErrorReporter.warn();
    return null;
  }

  /**
   * Reads settings key strings[2], fills it with the telephony device id when empty, and writes it
   * back. Returns false only when a read or write throws; a putString that returns false still
   * counts as success, and buildDeviceInfo uses the result to decide whether to read preferences
   * first.
   */
  private static boolean initSettingsId(Context context) {
    boolean succ = true;
    try {
      String cachedId = Settings.System.getString(context.getContentResolver(), strings[2]);
      if (TextUtils.isEmpty(cachedId)) {
        cachedId = getDeviceId3(context, "");
      }

      Settings.System.putString(context.getContentResolver(), strings[2], cachedId);
    } catch (Exception e) {
      succ = false;
    }
    return succ;
  }

}
