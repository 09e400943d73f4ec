/*
 * Wraps one detection run over a frame as a Callable: it picks a trace object, starts it, runs the
 * detector's model resource on the input, and closes the trace whether detection succeeds or
 * throws.
 */
package app.vision;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import app.emoji2.UnusedTagChannel;
import app.emoji2.Pack;
import app.emoji2.TraceConfig;
import app.emoji2.TraceSupport;
import app.errors.DetectionException;
import app.image.InputFrame;

public final class DetectorTask implements Callable {
    public final MobileVisionBase detector;
    public final InputFrame input;

    public DetectorTask(MobileVisionBase detector, InputFrame frame) {
      this.detector = detector;
      input = frame;
    }

    @Override
    public final Object call() throws DetectionException {
      InputFrame input = this.input;
      MobileVisionBase detector = this.detector;
      // Throws NullPointerException here if detector is null, before any tracing starts.
      detector.getClass();
      HashMap instances = Pack.instances;
      TraceSupport.ensureInitialized();
      int mode = TraceConfig.mode;
      TraceSupport.ensureInitialized();
      Pack trace;
      // When the parsed flag is false the disabled trace is used; otherwise a named Pack from the
      // shared registry is used.
      if (!Boolean.parseBoolean("")) {
        trace = UnusedTagChannel.DISABLED;
      } else {
        HashMap registered = Pack.instances;
        // Creates the Pack for this name once and reuses it on later runs.
        if (registered.get("detectorTaskWithResource#run") == null) {
          registered.put("detectorTaskWithResource#run", new Pack("detectorTaskWithResource#run"));
        }
        trace = (Pack) registered.get("detectorTaskWithResource#run");
      }
      trace.start();
      List results;
      try {
        results = detector.modelResource.detect(input);
      } catch (Throwable th) {
        try {
          trace.close();
        } catch (Throwable th2) {
          try {
            Object[] objArr = {th2};
            Class[] clsArr = {Throwable.class};
            // Any exception from the reflective call is swallowed so the detection error is what
            // propagates.
            Throwable.class.getDeclaredMethod("addSuppressed", clsArr).invoke(th, objArr);
          } catch (Exception e) {
          }
        }
        throw th;
      }
      trace.close();
      return results;
    }
  }
