/*
 * Groups consecutive aa features from a tile iterator into one batch and draws them with OpenGL ES
 * 1.x in several render passes. The static create method walks the iterator twice over the
 * accepted segments. The first walk uses fillAttributes and accumulateStats to decide which
 * segments fit in the batch and how large each buffer must be. The private constructor then
 * allocates the buffers, and the second walk fills them. draw chooses buffers by renderPass.b().
 * In passes 6 and 8 it rebuilds texture coordinates only when the camera-derived scale changes.
 * The static setup*Pass methods set blending, texture environment and a shade id for a pass.
 */
package com.google.android.m4b.maps.bi;

import android.graphics.Color;

import com.google.android.m4b.maps.av.aa;
import com.google.android.m4b.maps.av.ab;
import com.google.android.m4b.maps.av.ac;
import com.google.android.m4b.maps.av.ak;
import com.google.android.m4b.maps.av.at;

import java.util.ArrayList;
import java.util.HashSet;

import javax.microedition.khronos.opengles.GL10;

public final class RoadRenderer extends d {
  /**
   * 1/√2, about 0.7071. scaleForZoom multiplies by it when the fractional zoom is above one half.
   */
  private static final float SQRT_HALF = (float) (1 / Math.sqrt(2));

  /**
   * Returns a renderer for the longest run of segments that can share one batch. A segment is
   * accepted only if it passes, in order, the type check, the overlay colour check and
   * accumulateStats. next() is called only after a segment is accepted, so each break leaves the
   * loop without advancing past the segment that stopped it.
   */
  public static RoadRenderer create(
      ak tileContext, String[] names, at.b iterator, com.google.android.m4b.maps.bg.f renderer) {
    com.google.android.m4b.maps.bn.i cache = tileContext.e();

    HashSet<String> roadNames = new HashSet<String>();
    // Accepted segments are kept here so the second loop can fill buffers that the constructor
    // sized from stats.
    ArrayList<aa> segments = new ArrayList<aa>(512);
    int zoomLevel = tileContext.b();
    RoadBatchStats stats = new RoadBatchStats();
    // A single attributes object is reused for every segment, so fillAttributes must be called
    // again before each use.
    RoadAttributes attrs = new RoadAttributes();
    // -1 means no overlay colour has been seen yet. The constructor turns -1 into an RGBA of
    // {1,1,1,1}.
    int overlayColor = -1;
    while (iterator.hasNext()) {
      com.google.android.m4b.maps.av.i feature = iterator.a();
      if (!(feature instanceof aa)) {
        break;
      }
      aa segment = (aa) feature;

      // All overlay segments of a batch must share the same overlay color.
      if (segment.i()) {
        // A segment whose k() is null forces the fixed value, whatever was set before. Otherwise
        // the first k().b() becomes the batch colour, and a later segment with a different one
        // ends the batch.
        if (segment.e().k() == null) {
          overlayColor = -4737051;
        } else if (overlayColor == -1) {
          overlayColor = segment.e().k().b();
        } else if (overlayColor != segment.e().k().b()) {
          break;
        }
      }

      fillAttributes(segment, attrs);
      // accumulateStats returns false when the segment would overflow the vertex byte limit or
      // would mix outlined and unoutlined roads. The segment is then left for a later batch.
      if (!accumulateStats(zoomLevel, segment, attrs, stats)) {
        break;
      }
      for (int nameIndex : feature.k()) {
        // Indices outside names are skipped, so negative or too-large entries from k() add no
        // name.
        if (nameIndex >= 0 && nameIndex < names.length) {
          roadNames.add(names[nameIndex]);
        }
      }

      segments.add(segment);
      iterator.next();
    }

    // Buffers are allocated here from the totals in stats, before the second loop writes into
    // them.
    RoadRenderer result =
        new RoadRenderer(tileContext, stats, roadNames, renderer, overlayColor);
    com.google.android.m4b.maps.bg.g lineGenerator = com.google.android.m4b.maps.bg.g.a();
    for (aa segment : segments) {
      // Recomputed because attrs still holds the values of the last segment seen by the first
      // loop.
      fillAttributes(segment, attrs);
      if (attrs.draw) {
        // Read dash information from first style, if present.
        boolean dashed = false;
        boolean dashOffset = false;
        ac style = segment.e();
        // dashed and dashOffset stay false when the style has no entries or its first entry is
        // null.
        if (style.b() > 0) {
          ab firstStyle = style.b(0);
          if (firstStyle != null) {
            dashed = firstStyle.f();
            dashOffset = firstStyle.g();
          }
        }

        com.google.android.m4b.maps.bn.e origin = cache.d();
        int maxVertexScale = cache.g();
        com.google.android.m4b.maps.bn.h path = segment.b();
        float roadWidthWorld = result.roadWidth(attrs.width, maxVertexScale);
        if (attrs.fill != 0 || attrs.outline != 0 || attrs.highlight != 0) {
          // The outline buffer position is read before and after generation. The difference is the
          // number of entries this segment added, and that many colour entries are then written
          // for it.
          int indexBegin = result.outlineBuffer.a();
          int indexBeginCasing = result.casingBuffer.a();
          lineGenerator.a(
              path, roadWidthWorld, origin, maxVertexScale,
              result.outlineBuffer,
              result.fillBuffer,
              result.casingBuffer,
              dashed, dashOffset);
          int indexEnd = result.outlineBuffer.a();
          // Each vertex receives both the fill and the outline colour, in separate buffers. Pass 5
          // draws the first of these and pass 4 the second.
          result.outlineFillBuffer.b(attrs.fill, indexEnd - indexBegin);
          result.innerBuffer.b(attrs.outline, indexEnd - indexBegin);
          if (result.highlightBuffer != null && attrs.highlight != 0) {
            result.highlightBuffer.b(attrs.highlight, indexEnd - indexBegin);
          }
          // The dash buffers exist only when some segment was counted with renderAsLine. Such
          // segments are added as a plain polyline. All other segments get their new casing range
          // copied into dashCasingBuffer, so that buffer mirrors casingBuffer for the close-zoom
          // passes.
          if (result.dashOutlineBuffer != null) {
            if (attrs.renderAsLine) {
              result.addPolyline(path, origin, maxVertexScale, attrs.outline);
            } else {
              result.dashCasingBuffer.a(
                  result.casingBuffer, indexBeginCasing,
                  result.casingBuffer.a() - indexBeginCasing);
            }
          }
        }

        // Uses the same test as accumulateStats, so the arrow buffers were sized for exactly these
        // segments. The segment is remembered so that pass 6 can rebuild its texture coordinates.
        if (isOutlined(result.tileContext.b(), segment)) {
          lineGenerator.a(
              path,
              roadWidthWorld,
              false,
              origin,
              maxVertexScale,
              1f,
              result.arrowOutlineBuffer,
              result.arrowFillBuffer,
              null);
          result.fadeSegments.add(segment);
        }

        // The hub buffers are sized only from dashed strokes counted in accumulateStats, and
        // hubSegments feeds the texture rebuild in pass 8.
        if (attrs.dashedHighlight != 0) {
          int indexBegin = result.hubOutlineBuffer.a();
          lineGenerator.a(
              path,
              roadWidthWorld,
              false,
              origin,
              maxVertexScale,
              1f,
              result.hubOutlineBuffer,
              result.hubFillBuffer,
              null);
          int indexEnd = result.hubOutlineBuffer.a();
          result.hubIndexBuffer.b(attrs.dashedHighlight, indexEnd - indexBegin);
          result.hubSegments.add(segment);
        }
        result.pendingFlag = segment.n();
      }
    }
    return result;
  }

  /**
   * Builds a bit set from the style and the camera's m() value. For example, NORMAL with m() of 20
   * gives 0x20|0x14|0x40|0x180 = 500, and HYBRID with m() of 20 gives only 0x180 = 384.
   */
  public static int computeStyleFlags(
      com.google.android.m4b.maps.bf.a cameraState, com.google.android.m4b.maps.bd.i style) {
    int flags = 0;
    float tilt = cameraState.m();
    if (style != com.google.android.m4b.maps.bd.i.HYBRID || tilt <= 17.5f) {
      flags = flags | 32;
    }
    if (style == com.google.android.m4b.maps.bd.i.NORMAL) {
      flags = flags | 0x14;
    }
    if ((style == com.google.android.m4b.maps.bd.i.NORMAL || style == com.google.android.m4b.maps.bd.i.NIGHT)
        && tilt >= 15.5f) {
      flags = flags | 0x40;
    }

    flags = flags | 0x180;
    return flags;
  }

  public static void setupLabelPass(com.google.android.m4b.maps.bg.f renderer, float cameraZoom, int tileZoom) {
    final GL10 gl = renderer.v();
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
    renderer.n();
    renderer.o();

    int shadeType = 0;
    // The shade is picked from how far the camera zoom is above the tile zoom. For example, 18.5
    // against 15 gives a difference of 3.5, which selects 3. A difference of 1.5 selects 5 only
    // when tileZoom is at least 17, and 22 otherwise.
    if (cameraZoom - tileZoom >= 4) {
      shadeType = 2;
    } else if (cameraZoom - tileZoom >= 3) {
      shadeType = 3;
    } else if (cameraZoom - tileZoom >= 2.25) {
      shadeType = 4;
    } else if (cameraZoom - tileZoom >= 1 && tileZoom >= 17) {
      shadeType = 5;
    } else {
      shadeType = 22;
    }
    renderer.a().a(shadeType).a(gl);
  }

  public static void setupRoadPass(
      com.google.android.m4b.maps.bg.f renderer, float cameraZoom, int tileZoom, com.google.android.m4b.maps.bd.i backgroundType) {
    final GL10 gl = renderer.v();
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

    renderer.n();
    renderer.o();
    int shadeId = 0;

    // HYBRID ignores the zoom difference and switches only on the absolute camera zoom of 16.
    // Other types use the same difference thresholds as the label pass but with different ids, so
    // a difference of 3.5 selects 2 here.
    if (backgroundType == com.google.android.m4b.maps.bd.i.HYBRID) {
      if (cameraZoom < 16) {
        shadeId = 7;
      } else {
        shadeId = 21;
      }
    } else if (cameraZoom - tileZoom >= 4) {
      shadeId = 1;
    } else if (cameraZoom - tileZoom >= 3) {
      shadeId = 2;
    } else if (cameraZoom - tileZoom >= 2.25) {
      shadeId = 3;
    } else if (cameraZoom - tileZoom >= 1 && tileZoom >= 17) {
      shadeId = 4;
    } else {
      shadeId = 6;
    }
    renderer.a().a(shadeId).a(gl);
  }

  public static void setupPlainPass(com.google.android.m4b.maps.bg.f renderer) {
    final GL10 gl = renderer.v();
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    // Unlike the other setups, this uses MODULATE and skips renderer.n().
    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
    renderer.o();
    renderer.a().a(0).a(gl);
  }

  public static void setupOutlinePass(com.google.android.m4b.maps.bg.f renderer, float cameraZoom, int tileZoom) {
    final GL10 gl = renderer.v();
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

    renderer.n();
    renderer.o();

    int shadeType = 0;
    // Same thresholds as setupLabelPass, mapped to ids 25 through 29. For example, a difference of
    // 4.2 selects 25.
    if (cameraZoom - tileZoom >= 4) {
      shadeType = 25;
    } else if (cameraZoom - tileZoom >= 3) {
      shadeType = 26;
    } else if (cameraZoom - tileZoom >= 2.25) {
      shadeType = 27;
    } else if (cameraZoom - tileZoom >= 1 && tileZoom >= 17) {
      shadeType = 28;
    } else {
      shadeType = 29;
    }
    renderer.a().a(shadeType).a(gl);
  }

  public static void setupTopPass(com.google.android.m4b.maps.bg.f renderer) {
    GL10 gl = renderer.v();
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
    renderer.n();
    renderer.o();
    renderer.a().a(30).a(gl);
  }

  @Override
  public final void draw(com.google.android.m4b.maps.bg.f renderer, com.google.android.m4b.maps.bf.a cameraState,
      com.google.android.m4b.maps.bd.j renderPass) {
    // This is the camera value minus the tile zoom. The dash buffers are used only while it is at
    // most 0.25, and the negated comparison also chooses them when the value is NaN.
    float zoom = cameraState.m() - tileContext.b();
    switch (renderPass.b()) {
      case 2:
        // Pass 2 draws the polyline roads as GL_LINES, using the pairs of indices that addPolyline
        // wrote.
        if (dashOutlineBuffer != null && !(zoom > 0.25f)) {
          dashOutlineBuffer.d(renderer);
          dashIndexBuffer.a(renderer);
          com.google.android.m4b.maps.bg.c.c(renderer);
          dashFillBuffer.a(renderer, GL10.GL_LINES);
          com.google.android.m4b.maps.bg.c.d(renderer);
        }
        break;

      case 4:
        fillBuffer.d(renderer);
        outlineBuffer.d(renderer);
        innerBuffer.c(renderer);
        // Passes 4, 5 and 7 share one geometry and differ only in which colour buffer is bound:
        // inner, outlineFill or highlight.
        if (dashCasingBuffer != null && !(zoom > 0.25f)) {
          dashCasingBuffer.a(renderer, GL10.GL_TRIANGLES);
        } else {
          casingBuffer.a(renderer, GL10.GL_TRIANGLES);
        }
        break;

      case 5:
        fillBuffer.d(renderer);
        outlineBuffer.d(renderer);
        outlineFillBuffer.c(renderer);
        if (dashCasingBuffer != null && !(zoom > 0.25f)) {
          dashCasingBuffer.a(renderer, GL10.GL_TRIANGLES);
        } else {
          casingBuffer.a(renderer, GL10.GL_TRIANGLES);
        }
        break;

      case 6:
        if (arrowOutlineBuffer != null) {
          // The scale is recomputed every frame but used only when it differs from the last one.
          // For example, m() of 16.7 gives 64 × 0.7071 × 6 ≈ 271.5.
          float elementsPerTenMeters = scaleForZoom(cameraState.m()) * 6;
          if (elementsPerTenMeters <= 0) {
            break;
          }
          // lastFadeScale starts at -1 and a positive scale never equals that, so the first frame
          // always builds the coordinates.
          if (elementsPerTenMeters != lastFadeScale) {
            lastFadeScale = elementsPerTenMeters;
            arrowBuffer.a(renderer);
            // Rebuild the texture coordinates of the faded segments for the new scale.
            for (aa segment : fadeSegments) {
              float inverseScale = 1f / elementsPerTenMeters;
              float dashScale = 1f / (16f * elementsPerTenMeters);
              int maxVertexScale = tileContext.e().g();
              com.google.android.m4b.maps.bn.h path = segment.b();
              // A path with n points has n−1 pieces, and four texture vertices are appended for
              // each piece.
              int segmentCount = path.b() - 1;
              float width = 2f * roadWidth(maxLineWidth(segment.e()), maxVertexScale);
              for (int i = 0; i < segmentCount; i++) {
                float length = path.b(i);
                int halfWidth = 0;
                int texV = 0;
                int texOffset = 0;
                // For example, with a scale of 8, width 2 and length 192: dashPosition is 1.5,
                // halfWidth is 8192, the u values are 24576 and 40960, texV is 98304, and the
                // offset is 0 because the fraction is 0.5. With length 32, dashPosition is 0.25,
                // halfWidth stays 0 and the offset is 49152.
                float dashPosition = length * dashScale;
                if (dashPosition > 0.5f) {
                  halfWidth = (int) (width * inverseScale * 32768f);
                  texV = (int) (65536f * dashPosition);
                  float fraction = dashPosition - (int) dashPosition;
                  if (fraction > 0.125f && fraction < 0.375f) {
                    texOffset = 40960;
                  }
                } else {
                  texOffset = 49152;
                }
                int left = 32768 - halfWidth;
                int right = halfWidth + 32768;
                // The vertex order is mirrored when segment.f() is true, so the texture runs along
                // the path in the other direction.
                if (segment.f()) {
                  arrowBuffer.a(right, texV + texOffset);
                  arrowBuffer.a(left, texV + texOffset);
                  arrowBuffer.a(left, texOffset);
                  arrowBuffer.a(right, texOffset);
                } else {
                  arrowBuffer.a(left, texOffset);
                  arrowBuffer.a(right, texOffset);
                  arrowBuffer.a(right, texV + texOffset);
                  arrowBuffer.a(left, texOffset + texV);
                }
              }
            }
            // A new fade is started whenever the coordinates are rebuilt. Its value, divided by
            // 100, scales the overlay alpha until it passes 0.99, at which point the animation is
            // dropped and alpha stays 1.
            fadeAnimation =
                new com.google.android.m4b.maps.am.f(
                    0, 500, com.google.android.m4b.maps.am.f.a.FADE_BETWEEN, 0, 100);
          }

          // Set fade animation alpha.
          float alpha = 1;
          if (fadeAnimation != null) {
            alpha = fadeAnimation.a(renderer) / 100f;
            if (alpha > 0.99f) {
              fadeAnimation = null;
            }
          }
          // colorRgba comes from the batch overlay colour. Only its alpha is faded.
          renderer.v().glColor4f(colorRgba[0], colorRgba[1], colorRgba[2], alpha * colorRgba[3]);

          arrowBuffer.d(renderer);
          arrowOutlineBuffer.d(renderer);
          arrowFillBuffer.a(renderer, GL10.GL_TRIANGLES);
        }
        break;

      case 7:
        if (highlightBuffer != null) {
          fillBuffer.d(renderer);
          outlineBuffer.d(renderer);
          highlightBuffer.c(renderer);
          if (dashCasingBuffer != null && !(zoom > 0.25f)) {
            dashCasingBuffer.a(renderer, GL10.GL_TRIANGLES);
          } else {
            casingBuffer.a(renderer, GL10.GL_TRIANGLES);
          }
        }
        break;

      case 8:
        if (hubOutlineBuffer != null) {
          float size = scaleForZoom(cameraState.m()) * 6;
          if (size <= 0) {
            break;
          }
          // Same rebuild as pass 6, but without the short-piece offset, the direction swap or a
          // fade. For example, with a scale of 8 and length 256, texV is 131072.
          if (size != lastHubScale) {
            lastHubScale = size;
            float inverseScale = 1f / size;
            float dashScale = 1f / (16f * size);
            hubBuffer.a(renderer);
            int maxVertexScale = tileContext.e().g();
            // Rebuild the texture coordinates of the dashed segments for the new scale.
            for (aa segment : hubSegments) {
              com.google.android.m4b.maps.bn.h path = segment.b();
              int segmentCount = path.b() - 1;
              float width = 2f * roadWidth(maxLineWidth(segment.e()), maxVertexScale);
              for (int i = 0; i < segmentCount; i++) {
                float dashPosition = path.b(i) * dashScale;
                int halfWidth = (int) (width * inverseScale * 32768f);
                int texV = (int) (dashPosition * 65536f);
                int left = 32768 - halfWidth;
                int right = halfWidth + 32768;
                hubBuffer.a(right, texV);
                hubBuffer.a(left, texV);
                hubBuffer.a(left, 0);
                hubBuffer.a(right, 0);
              }
            }
          }

          hubBuffer.d(renderer);
          hubOutlineBuffer.d(renderer);
          hubIndexBuffer.c(renderer);
          hubFillBuffer.a(renderer, GL10.GL_TRIANGLES);
        }
        break;
    }
  }

  @Override
  public final void bindBuffers(com.google.android.m4b.maps.bg.f renderer) {
    // The optional buffers are created or nulled in groups by the constructor. Checking the first
    // buffer of each group therefore covers the rest of that group. unbindBuffers repeats the same
    // groups and guards.
    outlineBuffer.b(renderer);
    fillBuffer.b(renderer);
    innerBuffer.a(renderer);
    outlineFillBuffer.a(renderer);
    casingBuffer.b(renderer);
    if (highlightBuffer != null) {
      highlightBuffer.a(renderer);
    }
    if (dashOutlineBuffer != null) {
      dashOutlineBuffer.b(renderer);
      dashIndexBuffer.b(renderer);
      dashFillBuffer.b(renderer);
      dashCasingBuffer.b(renderer);
    }
    if (arrowOutlineBuffer != null) {
      arrowOutlineBuffer.b(renderer);
      arrowBuffer.b(renderer);
      arrowFillBuffer.b(renderer);
    }
    if (hubOutlineBuffer != null) {
      hubOutlineBuffer.b(renderer);
      hubBuffer.b(renderer);
      hubFillBuffer.b(renderer);
      hubIndexBuffer.a(renderer);
    }
  }

  @Override
  public final void unbindBuffers(com.google.android.m4b.maps.bg.f renderer) {
    outlineBuffer.c(renderer);
    fillBuffer.c(renderer);
    innerBuffer.b(renderer);
    outlineFillBuffer.b(renderer);
    casingBuffer.c(renderer);
    if (highlightBuffer != null) {
      highlightBuffer.b(renderer);
    }
    if (dashOutlineBuffer != null) {
      dashOutlineBuffer.c(renderer);
      dashIndexBuffer.c(renderer);
      dashFillBuffer.c(renderer);
      dashCasingBuffer.c(renderer);
    }
    if (arrowOutlineBuffer != null) {
      arrowOutlineBuffer.c(renderer);
      arrowBuffer.c(renderer);
      arrowFillBuffer.c(renderer);
    }
    if (hubOutlineBuffer != null) {
      hubOutlineBuffer.c(renderer);
      hubBuffer.c(renderer);
      hubFillBuffer.c(renderer);
      hubIndexBuffer.b(renderer);
    }
  }

  public final boolean hasBuffers() {
    // Tests whether the second loop of create wrote anything into outlineBuffer.
    return outlineBuffer.a() > 0;
  }

  private static float scaleForZoom(float cameraZoom) {
    // The shift is 1 << (30 − z), because subtraction binds tighter than a shift. For example,
    // zoom 16.2 gives 16384 / 256 = 64, and 16.7 gives 64 × 0.7071 ≈ 45.25.
    int z = (int) cameraZoom;
    int zoom = 1 << 30 - z;
    float coordinateScale = (float) zoom / 256f;
    float zFrac = cameraZoom - z;
    if (zFrac > 0.5f) {
      coordinateScale *= SQRT_HALF;
    }
    return coordinateScale;
  }

  private static float maxLineWidth(ac style) {
    // Starting from 0 means an empty style, or strokes whose c() are all negative, give width 0.
    // fillAttributes then treats that as not drawable.
    float maxWidth = 0;
    if (style.b() == 0) {
      return maxWidth;
    }
    for (int i = 0; i < style.b(); ++i) {
      maxWidth = Math.max(maxWidth, style.b(i).c());
    }
    return maxWidth;
  }

  private final float roadWidth(float width, int maxVertexScale) {
    // For example, width 10 with maxVertexScale 4096 on a tile above 14 gives 0.5 × 4096 × 10 /
    // 256 = 80. The same values on a tile at or below 14 give 48.
    final float elementsPerPixel = tileContext.b() > 14 ? 0.5f : 0.3f;
    return elementsPerPixel * (maxVertexScale * (width) / 256f);
  }

  private static boolean accumulateStats(
      int zoomLevel, aa feature, RoadAttributes attrs, RoadBatchStats stats) {
    boolean result = true;
    com.google.android.m4b.maps.bn.h path = feature.b();
    int vertexCount = path.b();
    int indexCount = vertexCount - 1;

    // Segments that will not be drawn add nothing and never end the batch.
    if (attrs.draw) {
      int vertexBytes = com.google.android.m4b.maps.bg.g.a(path);

      // The limit applies only once something is already counted. A first segment larger than
      // 16384 bytes is therefore still accepted alone.
      if (stats.totalVertexBytes > 0
          && stats.totalVertexBytes + vertexBytes > 16384) {
        result = false;
      } else {
        ac style = feature.e();
        boolean hasOutline = attrs.highlight != 0;

        // The first drawn segment fixes hasOutline for the batch. The constructor then allocates
        // highlightBuffer only when it is true.
        if (stats.hasOutline == null) {
          stats.hasOutline = hasOutline;
        } else if (stats.hasOutline != hasOutline) {
          // All the roads rendered in the tile batch must have outline or
          // not have outline - no mixes.
          return false;
        }

        if (attrs.dashedHighlight != 0) {
          for (int i = 0; i < style.b(); ++i) {
            ab stroke = style.b(i);
            if (stroke.d().length != 0) {
              // Four vertices and two triangles (six indices) are counted for each path piece of
              // every dashed stroke. For example, a path of 5 points with one dashed stroke adds
              // 16 and 24.
              stats.dashIndexCount += indexCount * 4;
              stats.dashTriangleCount += indexCount * 2 * 3;
            }
          }
        }

        stats.totalVertexBytes += vertexBytes;
        stats.totalIndexBytes += com.google.android.m4b.maps.bg.g.b(path);

        if (attrs.renderAsLine) {
          // A polyline needs one vertex per point and two indices per piece, as addPolyline writes
          // them.
          stats.vertexCount += vertexCount;
          stats.indexCount += indexCount * 2;
        }

        if (isOutlined(zoomLevel, feature)) {
          stats.outlineIndexCount += indexCount * 4;
          stats.outlineTriangleCount += indexCount * 2 * 3;
        }
      }
    }
    return result;
  }

  /**
   * RoadRenderer constructor.
   *
   * @param tileContext The tile whose roads are rendered.
   * @param stats The RoadBatchStats used to allocate the required GL Buffers
   *              to hold the batch data.
   * @param roadNames The road names for this tile batch.
   * @param renderer The renderer used to render the road.
   * @param overlayColor The overlay color, or -1 if none.
   */
  private RoadRenderer(
      ak tileContext, RoadBatchStats stats, HashSet<String> roadNames,
      com.google.android.m4b.maps.bg.f renderer, int overlayColor) {
    // Every buffer size comes from stats, and a group of optional buffers is left null when its
    // count is zero.
    super(roadNames);

    this.tileContext = tileContext;
    this.colorRgba = new float[] {
        Color.red(overlayColor) / 255f,
        Color.green(overlayColor) / 255f,
        Color.blue(overlayColor) / 255f,
        Color.alpha(overlayColor) / 255f};
    this.outlineBuffer = new com.google.android.m4b.maps.bh.l(stats.totalVertexBytes, true);
    this.fillBuffer = new com.google.android.m4b.maps.bh.h(stats.totalVertexBytes, true);
    this.innerBuffer = new com.google.android.m4b.maps.bh.b(stats.totalVertexBytes, true);
    this.outlineFillBuffer = new com.google.android.m4b.maps.bh.b(stats.totalVertexBytes, true);
    this.casingBuffer = new com.google.android.m4b.maps.bh.d(stats.totalIndexBytes, true);

    if (stats.hasOutline != null && stats.hasOutline) {
      this.highlightBuffer = new com.google.android.m4b.maps.bh.b(stats.totalVertexBytes);
    } else {
      this.highlightBuffer = null;
    }

    if (stats.vertexCount > 0) {
      this.dashOutlineBuffer = new com.google.android.m4b.maps.bh.l(stats.vertexCount);
      this.dashIndexBuffer = new com.google.android.m4b.maps.bg.d(stats.vertexCount, renderer.C());
      this.dashFillBuffer = new com.google.android.m4b.maps.bh.d(stats.indexCount);
      this.dashCasingBuffer = new com.google.android.m4b.maps.bh.d(stats.totalIndexBytes);
    } else {
      this.dashOutlineBuffer = null;
      this.dashIndexBuffer = null;
      this.dashFillBuffer = null;
      this.dashCasingBuffer = null;
    }

    if (stats.outlineIndexCount > 0) {
      this.arrowOutlineBuffer = new com.google.android.m4b.maps.bh.l(stats.outlineIndexCount);
      this.arrowBuffer = new com.google.android.m4b.maps.bh.h(stats.outlineIndexCount);
      this.arrowFillBuffer = new com.google.android.m4b.maps.bh.d(stats.outlineTriangleCount);
    } else {
      this.arrowOutlineBuffer = null;
      this.arrowBuffer = null;
      this.arrowFillBuffer = null;
    }
    this.fadeSegments = new ArrayList<aa>();
    this.lastFadeScale = -1;

    if (stats.dashIndexCount > 0) {
      this.hubOutlineBuffer = new com.google.android.m4b.maps.bh.l(stats.dashIndexCount);
      this.hubBuffer = new com.google.android.m4b.maps.bh.h(stats.dashIndexCount);
      this.hubFillBuffer = new com.google.android.m4b.maps.bh.d(stats.dashTriangleCount);
      this.hubIndexBuffer = new com.google.android.m4b.maps.bh.b(stats.dashIndexCount);
    } else {
      this.hubOutlineBuffer = null;
      this.hubBuffer = null;
      this.hubFillBuffer = null;
      this.hubIndexBuffer = null;
    }
    this.hubSegments = new ArrayList<aa>();
    lastHubScale = -1;
  }

  private final void addPolyline(
      com.google.android.m4b.maps.bn.h path,
      com.google.android.m4b.maps.bn.e origin,
      int maxVertexScale,
      int color) {
    // Vertices are appended after whatever earlier polylines wrote, so the indices are offset by
    // the starting count.
    final int vertexStart = this.dashOutlineBuffer.a();
    final int vertexCount = path.b();
    for (int i = 0; i < vertexCount; i++) {
      path.a(i, tempVertex);
      // Each point is moved relative to origin in place. tempVertex is a reused scratch object,
      // which avoids an allocation per point.
      com.google.android.m4b.maps.bn.e.d(tempVertex, origin, tempVertex);
      this.dashOutlineBuffer.a(tempVertex, maxVertexScale);
      if (i > 0) {
        this.dashFillBuffer.a(
            (short) (vertexStart + i - 1), (short) (vertexStart + i));
      }
    }
    // One colour entry is written per vertex, matching the vertices just appended.
    this.dashIndexBuffer.a(color, vertexCount);
  }

  private static boolean isOutlined(int zoomLevel, aa feature) {
    // Requires a tile zoom of at least 14 and the same feature.i() flag that create uses for
    // overlay segments.
    return zoomLevel >= 14 && feature.i();
  }

  @Override
  public final int getVertexCount() {
    // Sums the counts of the always-present buffers and then adds each optional buffer that
    // exists.
    int result = outlineBuffer.c() + fillBuffer.b() + outlineFillBuffer.a() + innerBuffer.a()
        + casingBuffer.c();
    if (highlightBuffer != null) {
      result += highlightBuffer.a();
    }
    if (dashOutlineBuffer != null) {
      result += dashOutlineBuffer.c();
    }
    if (dashIndexBuffer != null) {
      result += dashIndexBuffer.a();
    }
    if (dashFillBuffer != null) {
      result += dashFillBuffer.c();
    }
    if (dashCasingBuffer != null) {
      result += dashCasingBuffer.c();
    }
    if (arrowOutlineBuffer != null) {
      result += arrowOutlineBuffer.c();
    }
    if (arrowBuffer != null) {
      result += arrowBuffer.b();
    }
    if (arrowFillBuffer != null) {
      result += arrowFillBuffer.c();
    }
    if (hubOutlineBuffer != null) {
      result += hubOutlineBuffer.c();
    }
    if (hubBuffer != null) {
      result += hubBuffer.b();
    }
    if (hubFillBuffer != null) {
      result += hubFillBuffer.c();
    }
    if (hubIndexBuffer != null) {
      result += hubIndexBuffer.a();
    }
    return result;
  }

  @Override
  public final int getMemorySize() {
    // Adds fixed constants to the size of every existing buffer, plus l() of each segment held in
    // fadeSegments and hubSegments.
    int result = (outlineBuffer.d() + 464)
        + fillBuffer.c()
        + outlineFillBuffer.b()
        + innerBuffer.b()
        + casingBuffer.d();
    if (highlightBuffer != null) {
      result += highlightBuffer.b();
    }
    if (dashOutlineBuffer != null) {
      result += dashOutlineBuffer.d();
    }
    if (dashIndexBuffer != null) {
      result += dashIndexBuffer.b();
    }
    if (dashFillBuffer != null) {
      result += dashFillBuffer.d();
    }
    if (dashCasingBuffer != null) {
      result += dashCasingBuffer.d();
    }
    if (arrowOutlineBuffer != null) {
      result += arrowOutlineBuffer.d();
    }
    if (arrowBuffer != null) {
      result += arrowBuffer.c();
    }
    if (arrowFillBuffer != null) {
      result += arrowFillBuffer.d();
    }
    if (hubOutlineBuffer != null) {
      result += hubOutlineBuffer.d();
    }
    if (hubBuffer != null) {
      result += hubBuffer.c();
    }
    if (hubFillBuffer != null) {
      result += hubFillBuffer.d();
    }
    if (hubIndexBuffer != null) {
      result += hubIndexBuffer.b();
    }
    result += 24;
    for (aa feature : fadeSegments) {
      result += feature.l();
    }
    result += 24;
    for (aa feature : hubSegments) {
      result += feature.l();
    }
    return result;
  }

  private static void fillAttributes(aa feature, RoadAttributes attrs) {
    ac style = feature.e();
    attrs.width = maxLineWidth(style);
    attrs.outline = 0;
    attrs.fill = 0;
    attrs.highlight = 0;

    // With two or more entries, entry 0 gives outline and entry 1 gives fill. With exactly one
    // entry, it gives fill only.
    if (style.b() >= 2) {
      attrs.outline = style.b(0).b();
      attrs.fill = style.b(1).b();
      if (style.b() > 2) {
        int overlayIndex = 2;
        // The highlight is the first entry from index 2 onward whose d() array is empty. If none
        // is empty, entry 2 is used.
        for (; overlayIndex < style.b(); overlayIndex += 1) {
          if (style.b(overlayIndex).d().length == 0) {
            break;
          }
        }
        if (overlayIndex >= style.b()) {
          // No undashed stroke after the first two; fall back to the third one.
          overlayIndex = 2;
        }
        attrs.highlight = style.b(overlayIndex).b();
      }
    } else if (style.b() > 0) {
      attrs.fill = style.b(0).b();
    }

    attrs.dashedHighlight = 0;
    if (style.b() > 2) {
      float largestWidth = 0;
      // Each dashed entry overwrites dashedHighlight, so the last one wins. An undashed entry
      // wider than the latest dashed one clears it. For example, a dashed width 4 followed by an
      // undashed width 6 clears it, but an undashed width 3 keeps it.
      for (int i = 2; i < style.b(); ++i) {
        if (style.b(i).d().length > 0) {
          largestWidth = style.b(i).c();
          attrs.dashedHighlight = style.b(i).b();
        } else if (attrs.dashedHighlight != 0 && style.b(i).c() > largestWidth) {
          attrs.dashedHighlight = 0;
        }
      }
    }

    // A dashed highlight excludes the plain highlight. This keeps the stats for dashed and
    // outlined roads apart.
    if (attrs.dashedHighlight != 0) {
      attrs.highlight = 0;
    }

    // The highlight takes over the fill when e.a() rates the fill below the outline, or when the
    // width is under 9.
    if (attrs.highlight != 0 && (com.google.android.m4b.maps.bg.e.a(attrs.fill) < com.google.android.m4b.maps.bg.e.a(attrs.outline) || attrs.width < 9)) {
      attrs.fill = attrs.highlight;
    }

    // A path needs at least two points to have a piece. feature.j() makes a colourless segment
    // drawable.
    attrs.draw = (feature.b().b() >= 2
        && attrs.width != 0
        && (attrs.fill != 0
            || attrs.outline != 0
            || attrs.highlight != 0
            || attrs.dashedHighlight != 0
            || feature.j()));

    boolean renderAsLine = false;

    // Only segments with m() set and no highlight of either kind can be drawn as lines. Their fill
    // is then tested by hue.
    if (feature.m() && attrs.dashedHighlight == 0 && attrs.highlight == 0) {
      renderAsLine = true;
      // Roads whose fill color has a green-ish hue are not rendered as lines.
      float r = (attrs.fill >> 16) & 0xff;
      float g = (attrs.fill >> 8) & 0xff;
      float b = attrs.fill & 0xff;

      float hue = -1;
      if (r == g && g == b) {
        hue = -1;
      } else if (r >= g && g >= b) {
        // Standard RGB-to-hue sextants. For example, r=255, g=128, b=0 gives 60 × 128 / 255 ≈ 30,
        // which stays a line. r=0, g=255, b=0 falls to the next branch and gives 120, which is
        // excluded.
        hue = 60 * (g - b) / (r - b);
      } else if (g > r && r >= b) {
        hue = 60 * (2 - (r - b) / (g - b));
      } else if (g >= b && b > r) {
        hue = 60 * (2 + (b - r) / (g - r));
      } else if (b > g && g > r) {
        hue = 60 * (4 - (g - r) / (b - r));
      } else if (b > r && r >= g) {
        hue = 60 * (4 + (r - g) / (b - g));
      } else {
        hue = 60 * (6 - (b - g) / (r - g));
      }

      boolean isGreenish = hue >= 80 && hue <= 160;
      if (isGreenish) {
        renderAsLine = false;
      }
    }

    attrs.renderAsLine = renderAsLine;
  }

  private final ak tileContext;

  /**
   * The overlay colour split into 0–1 floats, applied with the fade alpha in pass 6.
   */
  private final float[] colorRgba;
  private final com.google.android.m4b.maps.bh.j outlineBuffer;
  private final com.google.android.m4b.maps.bh.f fillBuffer;
  private final com.google.android.m4b.maps.bh.a innerBuffer;
  private final com.google.android.m4b.maps.bh.a outlineFillBuffer;
  private final com.google.android.m4b.maps.bh.c casingBuffer;
  private final com.google.android.m4b.maps.bh.a highlightBuffer;
  private final com.google.android.m4b.maps.bh.j dashOutlineBuffer;
  private final com.google.android.m4b.maps.bg.d dashIndexBuffer;
  private final com.google.android.m4b.maps.bh.c dashFillBuffer;
  private final com.google.android.m4b.maps.bh.c dashCasingBuffer;
  private final com.google.android.m4b.maps.bh.j arrowOutlineBuffer;
  private final com.google.android.m4b.maps.bh.f arrowBuffer;
  private final com.google.android.m4b.maps.bh.c arrowFillBuffer;
  /**
   * Segments whose arrow texture coordinates are rebuilt when the scale changes. It holds exactly
   * those added by create.
   */
  private final ArrayList<aa> fadeSegments;
  private com.google.android.m4b.maps.am.f fadeAnimation;
  /**
   * The scale the arrow coordinates were last built for. -1 forces the first build.
   */
  private float lastFadeScale;
  private final com.google.android.m4b.maps.bh.j hubOutlineBuffer;
  private final com.google.android.m4b.maps.bh.f hubBuffer;
  private final com.google.android.m4b.maps.bh.c hubFillBuffer;
  private final com.google.android.m4b.maps.bh.a hubIndexBuffer;
  private final ArrayList<aa> hubSegments;
  /**
   * The scale the hub coordinates were last built for, with the same -1 start as lastFadeScale.
   */
  private float lastHubScale;

  private final com.google.android.m4b.maps.bn.e tempVertex = new com.google.android.m4b.maps.bn.e();
  private boolean pendingFlag = false;

  /**
   * Holds per-segment values computed by fillAttributes. create reuses a single instance,
   * overwriting it for each segment.
   */
  static final class RoadAttributes {
    boolean draw;
    boolean renderAsLine;
    float width;
    int outline;
    int fill;
    int highlight;
    int dashedHighlight;

    @Override
    public final String toString() {
      String v1 = String.valueOf(draw);
      String v2 = String.valueOf(renderAsLine);
      String v3 = String.valueOf(width);
      String v4 = String.valueOf(Integer.toHexString(outline));
      String v5 = String.valueOf(Integer.toHexString(fill));
      String v6 = String.valueOf(Integer.toHexString(highlight));
      String v7 = String.valueOf(Integer.toHexString(dashedHighlight));
      // The initial capacity is sized from the variable-length hex strings plus a fixed allowance
      // for the labels.
      return new StringBuilder(String.valueOf(v4).length() + 118 + String.valueOf(v5).length()
          + String.valueOf(v6).length() + String.valueOf(v7).length())
          .append("RoadAttributes{").append("draw?=").append(v1).append(", renderAsLine?=").append(v2)
          .append(", width=").append(v3).append(", outline=").append(v4).append(", fill=").append(v5)
          .append(", highlight=").append(v6).append(", dashedHighlight=").append(v7).append("}")
          .toString();
    }
  }

  /**
   * Running totals from accumulateStats for one batch, read only by the constructor to size
   * buffers.
   */
  static final class RoadBatchStats {
    int totalVertexBytes;
    int totalIndexBytes;
    int vertexCount;
    int indexCount;
    int outlineIndexCount;
    int outlineTriangleCount;
    int dashIndexCount;
    int dashTriangleCount;
    /**
     * null until the first drawn segment, so the first one can set it either way.
     */
    Boolean hasOutline;
  }
}
