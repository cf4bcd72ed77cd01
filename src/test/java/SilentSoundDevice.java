/*
 * Supplies Java Sound with one mixer that has no hardware behind it. AudioSystem lists the mixer
 * through getMixerInfo and gets it through getMixer. The mixer is a dynamic proxy that offers only
 * SourceDataLine lines. Each line is another proxy that remembers whether it is open and its
 * format, and paces writes by sleeping as long as real playback would take. Every call that
 * neither proxy handles gets a zero, false, empty or null answer from nothing.
 */
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A sound card for machines that have none: a Java Sound mixer whose output line takes the samples and
 * drops them, so the host's MIDI player can open and play while the tests run.
 */
public class SilentSoundDevice extends MixerProvider {

    /**
     * The empty braces make an anonymous subclass because the constructor of Mixer.Info is
     * protected. Each mixer also returns this same instance from getMixerInfo.
     */
    private static final Mixer.Info INFO = new Mixer.Info("silent", "tests", "a line that drops its samples", "1") {
    };

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    /**
     * The argument is not checked, and each call builds a new proxy; the mixer keeps no state of
     * its own, only the lines it hands out do.
     */
    public Mixer getMixer(Mixer.Info info) {
        return (Mixer) Proxy.newProxyInstance(Mixer.class.getClassLoader(), new Class[] {Mixer.class}, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) {
                String name = m.getName();
                if (name.equals("getMixerInfo")) {
                    return INFO;
                }
                // Any other line class, such as a Clip, is reported as unsupported.
                if (name.equals("isLineSupported")) {
                    return Boolean.valueOf(((Line.Info) args[0]).getLineClass() == SourceDataLine.class);
                }
                if (name.equals("getLine")) {
                    // The requested info must be a DataLine.Info, and every call gets a fresh
                    // line.
                    return line((DataLine.Info) args[0]);
                }
                if (name.equals("getSourceLineInfo")) {
                    return new Line.Info[] {new Line.Info(SourceDataLine.class)};
                }
                if (name.equals("getMaxLines")) {
                    return Integer.valueOf(AudioSystem.NOT_SPECIFIED);
                }
                return nothing(m, proxy);
            }
        });
    }

    /**
     * Format and open state sit in one-element arrays so the anonymous handler can change them;
     * each line has its own pair.
     */
    private static SourceDataLine line(final DataLine.Info info) {
        final Object[] format = new Object[1];
        final boolean[] open = new boolean[1];
        return (SourceDataLine) Proxy.newProxyInstance(SourceDataLine.class.getClassLoader(), new Class[] {SourceDataLine.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Exception {
                        String name = m.getName();
                        if (name.equals("open")) {
                            // open() with no arguments leaves the format null; open(format) or
                            // open(format, bufferSize) keeps the format.
                            format[0] = args != null && args.length > 0 ? args[0] : null;
                            open[0] = true;
                            return null;
                        }
                        if (name.equals("close")) {
                            open[0] = false;
                            return null;
                        }
                        if (name.equals("isOpen")) {
                            return Boolean.valueOf(open[0]);
                        }
                        if (name.equals("getFormat")) {
                            return format[0];
                        }
                        // Reporting the whole buffer as free means a writer never waits for room.
                        if (name.equals("getBufferSize") || name.equals("available")) {
                            return Integer.valueOf(4096);
                        }
                        if (name.equals("getLineInfo")) {
                            return info;
                        }
                        if (name.equals("write")) {
                            // as fast as a 44.1 kHz stereo line takes 16-bit samples
                            int length = ((Integer) args[2]).intValue();
                            // 16-bit stereo at 44100 Hz is 176400 bytes a second, about 176 per
                            // millisecond, so a 4096-byte write sleeps 23 ms. Even a short write
                            // sleeps at least 1 ms.
                            Thread.sleep(Math.max(1, length / 176));
                            return Integer.valueOf(length);
                        }
                        return nothing(m, proxy);
                    }
                });
    }

    /**
     * hashCode uses identity so a proxy can sit in hash-based collections. Void methods get null,
     * and arrays such as getTargetLineInfo come back empty rather than null.
     */
    private static Object nothing(Method m, Object proxy) {
        Class type = m.getReturnType();
        if (m.getName().equals("hashCode")) {
            return Integer.valueOf(System.identityHashCode(proxy));
        }
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == int.class) {
            return Integer.valueOf(0);
        }
        if (type == long.class) {
            return Long.valueOf(0);
        }
        if (type == float.class) {
            return Float.valueOf(0);
        }
        if (type.isArray()) {
            return Array.newInstance(type.getComponentType(), 0);
        }
        return m.getName().equals("toString") ? "silent" : null;
    }
}
