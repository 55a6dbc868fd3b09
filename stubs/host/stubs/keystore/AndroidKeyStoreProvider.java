// Stand-in for the Android keystore (the "AndroidKeyStore" JCA provider, device hardware that Robolectric lacks):
// its KeyPairGenerator takes the KeyGenParameterSpec that com.sylatix.mc.keystore.AndroidKeyOperations builds and
// makes the key pair with the JVM's own RSA generator; its KeyStore keeps the pairs by alias for the JVM's lifetime.
// "AndroidKeyStoreBCWorkaround" (the device's cipher provider for those keys) hands RSA to the JVM's cipher.
package stubs.keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AndroidKeyStoreProvider extends Provider {
  public static final String NAME = "AndroidKeyStore";
  private static final Map<String, KeyStore.PrivateKeyEntry> KEYS = new ConcurrentHashMap<>();

  public AndroidKeyStoreProvider() {
    super(NAME, "1.0", "Stand-in for the Android keystore");
    put("KeyStore." + NAME, Store.class.getName());
    put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
  }

  /** Registers the provider (again, so that it sees the current Robolectric sandbox's Android classes). */
  public static void install() {
    Security.removeProvider(NAME);
    Security.addProvider(new AndroidKeyStoreProvider());
    Security.removeProvider(BcWorkaround.NAME);
    Security.addProvider(new BcWorkaround());
  }

  /** "AndroidKeyStoreBCWorkaround": the device's provider of ciphers for keystore keys; here the JVM's RSA does the work. */
  public static final class BcWorkaround extends Provider {
    static final String NAME = "AndroidKeyStoreBCWorkaround";

    public BcWorkaround() {
      super(NAME, "1.0", "Stand-in for the Android keystore's cipher provider");
      put("Cipher.RSA/ECB/PKCS1Padding", RsaCipher.class.getName());
    }
  }

  /** RSA/ECB/PKCS1Padding with the keystore's keys, handed to the JVM's own cipher. */
  public static final class RsaCipher extends javax.crypto.CipherSpi {
    private final javax.crypto.Cipher rsa;

    public RsaCipher() throws Exception {
      rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
    }

    @Override
    protected void engineSetMode(String mode) {
    }

    @Override
    protected void engineSetPadding(String padding) {
    }

    @Override
    protected int engineGetBlockSize() {
      return rsa.getBlockSize();
    }

    @Override
    protected int engineGetOutputSize(int inputLen) {
      return rsa.getOutputSize(inputLen);
    }

    @Override
    protected byte[] engineGetIV() {
      return rsa.getIV();
    }

    @Override
    protected java.security.AlgorithmParameters engineGetParameters() {
      return rsa.getParameters();
    }

    @Override
    protected void engineInit(int opmode, Key key, SecureRandom random) throws java.security.InvalidKeyException {
      rsa.init(opmode, key, random);
    }

    @Override
    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
        throws java.security.InvalidKeyException, InvalidAlgorithmParameterException {
      rsa.init(opmode, key, params, random);
    }

    @Override
    protected void engineInit(int opmode, Key key, java.security.AlgorithmParameters params, SecureRandom random)
        throws java.security.InvalidKeyException, InvalidAlgorithmParameterException {
      rsa.init(opmode, key, params, random);
    }

    @Override
    protected byte[] engineUpdate(byte[] input, int offset, int len) {
      return rsa.update(input, offset, len);
    }

    @Override
    protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset)
        throws javax.crypto.ShortBufferException {
      return rsa.update(input, offset, len, output, outputOffset);
    }

    @Override
    protected byte[] engineDoFinal(byte[] input, int offset, int len)
        throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
      return rsa.doFinal(input, offset, len);
    }

    @Override
    protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset)
        throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
      return rsa.doFinal(input, offset, len, output, outputOffset);
    }
  }

  /** Makes an RSA key pair as the KeyGenParameterSpec describes and keeps it under the spec's alias. */
  public static final class RsaGenerator extends KeyPairGeneratorSpi {
    private KeyGenParameterSpec spec;
    private SecureRandom random;

    @Override
    public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
      if (!(params instanceof KeyGenParameterSpec)) {
        throw new InvalidAlgorithmParameterException("AndroidKeyStore needs a KeyGenParameterSpec");
      }
      this.spec = (KeyGenParameterSpec) params;
      this.random = random;
    }

    @Override
    public void initialize(int keysize, SecureRandom random) {
      throw new InvalidParameterException("AndroidKeyStore needs a KeyGenParameterSpec");
    }

    @Override
    public KeyPair generateKeyPair() {
      if (spec == null) {
        throw new IllegalStateException("Not initialized with a KeyGenParameterSpec");
      }
      try {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        if (spec.getAlgorithmParameterSpec() != null) {
          generator.initialize(spec.getAlgorithmParameterSpec(), random);
        } else {
          generator.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : 2048, random);
        }
        KeyPair pair = generator.generateKeyPair();
        Certificate[] chain = {new PublicKeyCertificate(pair.getPublic())};
        KEYS.put(spec.getKeystoreAlias(), new KeyStore.PrivateKeyEntry(pair.getPrivate(), chain));
        return pair;
      } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /** The keystore view of the kept pairs: as on a device, load takes no stream and entries need no password. */
  public static final class Store extends KeyStoreSpi {
    @Override
    public void engineLoad(InputStream stream, char[] password) {
    }

    @Override
    public Key engineGetKey(String alias, char[] password) {
      KeyStore.PrivateKeyEntry entry = KEYS.get(alias);
      return entry == null ? null : entry.getPrivateKey();
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
      KeyStore.PrivateKeyEntry entry = KEYS.get(alias);
      return entry == null ? null : entry.getCertificateChain();
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
      KeyStore.PrivateKeyEntry entry = KEYS.get(alias);
      return entry == null ? null : entry.getCertificate();
    }

    @Override
    public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
      return KEYS.get(alias);
    }

    @Override
    public void engineDeleteEntry(String alias) {
      KEYS.remove(alias);
    }

    @Override
    public boolean engineContainsAlias(String alias) {
      return KEYS.containsKey(alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
      return Collections.enumeration(KEYS.keySet());
    }

    @Override
    public int engineSize() {
      return KEYS.size();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
      return KEYS.containsKey(alias);
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
      return false;
    }

    @Override
    public Date engineGetCreationDate(String alias) {
      throw new UnsupportedOperationException();
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
      throw new UnsupportedOperationException();
    }
  }

  /** Stands for the self-signed certificate a device makes for the pair: it carries the public key only. */
  static final class PublicKeyCertificate extends Certificate {
    private final PublicKey publicKey;

    PublicKeyCertificate(PublicKey publicKey) {
      super("PublicKey");
      this.publicKey = publicKey;
    }

    @Override
    public PublicKey getPublicKey() {
      return publicKey;
    }

    @Override
    public byte[] getEncoded() {
      return publicKey.getEncoded();
    }

    @Override
    public void verify(PublicKey key) throws SignatureException {
      if (!publicKey.equals(key)) {
        throw new SignatureException("Not this certificate's key");
      }
    }

    @Override
    public void verify(PublicKey key, String sigProvider) throws SignatureException {
      verify(key);
    }

    @Override
    public String toString() {
      return "AndroidKeyStore stand-in certificate for " + publicKey;
    }
  }
}
