package com.google.android.m4b.maps.bg;

import android.util.Log;

import com.google.android.m4b.maps.av.x;
import com.google.android.m4b.maps.bn.o;
import com.google.android.m4b.maps.model.PatternItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Supports creating vertex, texture coordinate and index buffers for rendering polylines.
 */
public class k {
  private static final String a_4 = k.class.getSimpleName();
  private static final ThreadLocal<g> b = new h();
  private static final ThreadLocal<x> c = new x.b();
  private static final ThreadLocal<e> d = new f();

  private k() {}

  /**
   * Returns the number of vertices required for solid-stroke tessellation.
   *
   * @param polyline the polyline to stroke
   * @return the number of vertices needed.
   */
  public static int a(com.google.android.m4b.maps.bn.h polyline) {
    com.google.android.m4b.maps.ah.i.a(polyline, "polyline");
    // Four vertices are reserved per point.
    return 4 * polyline.b();
  }

  /**
   * Returns the number of indices required for solid-stroke tessellation.
   *
   * @param polyline the polyline to stroke
   * @return the number of indices needed.
   */
  public static int b(com.google.android.m4b.maps.bn.h polyline) {
    com.google.android.m4b.maps.ah.i.a(polyline, "polyline");
    int points = polyline.b();
    // Two triangles per point and up to two more per join, three indices per triangle.
    return (2 * points + 2 * (points - 1)) * 3;
  }

  /**
   * Tessellates a polyline path. The path is expanded to have the given width, and joins/caps may
   * be rounded.
   *
   * @param polyline the path to tessellate
   * @param halfWidth half of the desired path width
   * @param startCap the type of cap to use at the start of the path
   * @param endCap the type of cap to use at the end of the path
   * @param jointType the type of join to use between segments
   * @param circDeltaAngle the maximum angle represented by each segment in a circular or elliptical
   *        arc (radians)
   * @param origin origin of the surrounding shape
   * @param worldSize the unit size
   * @param vertexBuffer the buffer that will contain the shape's vertices
   * @param indexBuffer the buffer that will contain indices for rendering the shape
   * @param texCoordBuffer the buffer that will contain texture coordinates
   */
  public static void a(com.google.android.m4b.maps.bn.h polyline, float halfWidth, int startCap,
                       int endCap, int jointType, float circDeltaAngle,
                       com.google.android.m4b.maps.bn.e origin, int worldSize,
                       com.google.android.m4b.maps.bh.k vertexBuffer,
                       com.google.android.m4b.maps.bh.c indexBuffer,
                       com.google.android.m4b.maps.bh.g texCoordBuffer) {
    com.google.android.m4b.maps.ah.i.a(polyline, "polyline");
    com.google.android.m4b.maps.ah.i.b(halfWidth > 0.0f, "extrusionDist must be > 0: " + halfWidth);
    com.google.android.m4b.maps.ah.i.b(circDeltaAngle > 0.0f,
        "circDeltaAngleRad must be > 0: " + circDeltaAngle);
    com.google.android.m4b.maps.ah.i.a(origin, "origin");
    com.google.android.m4b.maps.ah.i.b(worldSize > 0, "unitSize must be > 0: " + worldSize);
    com.google.android.m4b.maps.ah.i.a(vertexBuffer, "vertexBuffer");
    com.google.android.m4b.maps.ah.i.a(indexBuffer, "indexBuffer");
    com.google.android.m4b.maps.ah.i.a(texCoordBuffer, "texCoordBuffer");

    x cursor = c.get();
    com.google.android.m4b.maps.bg.a scope = com.google.android.m4b.maps.bg.a.a;

    a(
        polyline,
        cursor,
        halfWidth,
        startCap,
        endCap,
        jointType,
        circDeltaAngle,
        origin,
        worldSize,
        vertexBuffer,
        indexBuffer,
        texCoordBuffer,
        k_2.a_4,
        scope);

  }

  /**
   * Tessellates the provided polyline into the given vertex, index and texture coordinate buffers
   * according to the rendering parameters provided.
   *
   * @param polyline the polyline to render
   * @param cursor buffer for iterating over the polyline's points
   * @param halfWidth the distance to extrude from the polyline's center
   * @param startCap the starting cap for the polyline
   * @param endCap the ending cap for the polyline
   * @param jointType the type of join to use between segments
   * @param circDeltaAngle the maximum angle represented by each segment in a circular or elliptical
   *        arc
   * @param origin the origin of the surrounding shape
   * @param worldSize the unit size
   * @param vertexBuffer buffer to contain polyline vertices
   * @param indexBuffer buffer to contain polyline indices
   * @param texCoordBuffer buffer to contain polyline texture coordinates
   * @param builder the segment builder
   * @param ctx the geometry context passed to the builder
   */
  private static void a(com.google.android.m4b.maps.bn.h polyline, x cursor, float halfWidth,
                        int startCap, int endCap,
                        int jointType,
                        float circDeltaAngle, com.google.android.m4b.maps.bn.e origin,
                        int worldSize,
                        com.google.android.m4b.maps.bh.k vertexBuffer,
                        com.google.android.m4b.maps.bh.c indexBuffer,
                        com.google.android.m4b.maps.bh.g texCoordBuffer, k_2 builder,
                        com.google.android.m4b.maps.bg.a ctx) {
    // Per-thread scratch avoids allocation; this method is not reentrant on one thread.
    g state = b.get();
    try {
      // Set up to iterate over the path.
      cursor.a(polyline, 0);
    } catch (IllegalArgumentException ex) {
      // The path can't be iterated, so there is nothing to render.
      return;
    }

    // Reserve buffer space for the geometry.
    k_2.a(polyline, startCap, endCap, jointType, circDeltaAngle, vertexBuffer,
        indexBuffer, texCoordBuffer);

    // Prepare the initial segment for rendering.
    cursor.a(origin, halfWidth, halfWidth, state.a);

    // A zero type at the start means no join here, so the run begins with a cap; otherwise it
    // continues from a join with no cap.
    if (state.a.a == 0) {
      // Only the real start of the path gets the start cap; a run that starts elsewhere uses 0, no
      // cap.
      k_2.a(state.a, halfWidth, worldSize, state.b,
          cursor.a() ? startCap : 0, circDeltaAngle, ctx, vertexBuffer, indexBuffer,
          texCoordBuffer);
    } else {
      k_2.a(
          state.a, halfWidth, worldSize, state.b, vertexBuffer, texCoordBuffer);
    }

    // Continue drawing polyline segments.
    while (cursor.f()) {
      // Prepare for next pass.
      cursor.a(origin, halfWidth, halfWidth, state.a);

      // A zero type means the run ends here; the end cap is used only at the path's end, otherwise
      // 0.
      if (state.a.a == 0) {
        // No join at this point; emit an end cap where one is needed.
        if (cursor.b() || cursor.d()) {
          k_2.b(state.a, halfWidth, worldSize,
              state.b, cursor.b() ? endCap : 0, circDeltaAngle, ctx,
              vertexBuffer, indexBuffer, texCoordBuffer);
        }
        if (cursor.d()) {
          // A new run begins here; emit its start pair so the next join stitches from it.
          k_2.a(state.a, halfWidth, worldSize, state.b,
              cursor.a() ? startCap : 0, circDeltaAngle, ctx, vertexBuffer, indexBuffer,
              texCoordBuffer);
        }
      } else {
        // The join stitches the previous vertex pair to the segment's start and leaves the next
        // pair in state.b.
        k_2.a(state.a, jointType, halfWidth, worldSize,
            circDeltaAngle, ctx, state.b, vertexBuffer, indexBuffer, texCoordBuffer);
      }
    }

    // Clean up state
    cursor.e();
  }

  /**
   * Same as above, but tessellates the polyline with the given stroke pattern.
   */
  public static void a(com.google.android.m4b.maps.bn.h polyline, float halfWidth,
                       j strokePattern, int jointType,
                       float circDeltaAngle, com.google.android.m4b.maps.bn.e origin,
                       int worldSize,
                       com.google.android.m4b.maps.bh.k vertexBuffer,
                       com.google.android.m4b.maps.bh.c indexBuffer,
                       com.google.android.m4b.maps.bh.g texCoordBuffer) {
    com.google.android.m4b.maps.ah.i.a(polyline, "polyline");
    com.google.android.m4b.maps.ah.i.b(halfWidth > 0.0f, "extrusionDist must be > 0: " + halfWidth);
    com.google.android.m4b.maps.ah.i.a(strokePattern, "strokePattern");
    com.google.android.m4b.maps.ah.i.b(!strokePattern.a(), "strokePattern must not be empty");
    com.google.android.m4b.maps.ah.i.b(circDeltaAngle > 0.0f,
        "circDeltaAngleRad must be > 0: " + circDeltaAngle);
    com.google.android.m4b.maps.ah.i.a(origin, "origin");
    com.google.android.m4b.maps.ah.i.b(worldSize > 0, "unitSize must be > 0: " + worldSize);
    com.google.android.m4b.maps.ah.i.a(vertexBuffer, "vertexBuffer");
    com.google.android.m4b.maps.ah.i.a(indexBuffer, "indexBuffer");
    com.google.android.m4b.maps.ah.i.a(texCoordBuffer, "texCoordBuffer");

    com.google.android.m4b.maps.bg.a ctx = com.google.android.m4b.maps.bg.a.a;
    a(polyline, halfWidth, strokePattern, jointType,
        circDeltaAngle, origin, worldSize, vertexBuffer, indexBuffer, texCoordBuffer,
        k_2.a_4, ctx);
  }

  private static void a(com.google.android.m4b.maps.bn.h polyline,
                        float halfWidth,
                        j strokePattern,
                        int jointType,
                        float circDeltaAngle,
                        com.google.android.m4b.maps.bn.e origin,
                        int worldSize,
                        com.google.android.m4b.maps.bh.k vertexBuffer,
                        com.google.android.m4b.maps.bh.c indexBuffer,
                        com.google.android.m4b.maps.bh.g texCoordBuffer,
                        k_2 builder,
                        com.google.android.m4b.maps.bg.a ctx) {
    // Per-thread state holds the iterator, segment, dash indices and result; it is reused across
    // calls.
    e state = d.get();
    try {
      // Set up to iterate over the path.
      state.a.a(polyline, 0);
    } catch (IllegalArgumentException ex) {
      // The path can't be iterated, so there is nothing to render.
      return;
    }

    // Reserve buffer space for the patterned geometry.
    k_2.a(polyline, strokePattern, jointType,
        circDeltaAngle, vertexBuffer, indexBuffer, texCoordBuffer);

    // Prepare the initial segment for rendering.
    state.a.a(origin, halfWidth, halfWidth, state.b);

    float segmentOffset = state.b.q;
    int patternIndex = 0;
    int segmentType = strokePattern.a(patternIndex);
    float patternLength = strokePattern.b(patternIndex);
    // No dash is open yet, so both indices are cleared to -1.
    state.c.a();
    while (state.a.f()) {
      // Prepare for next pass.
      state.a.a(origin, halfWidth, halfWidth, state.b);

      // A dash reports where it stopped through state.d, so both outcomes copy that position and
      // leftover length; a dot that does not fit keeps its offset and length unchanged for the
      // next segment.
      while (segmentOffset < state.b.i) {
        if (segmentType == 1) {
          // Dot.
          float renderLength = patternLength;
          if (!k_2.a(state.b, renderLength, segmentOffset,
              !state.a.b(), circDeltaAngle, worldSize, ctx,
              vertexBuffer, indexBuffer, texCoordBuffer)) {
            // We ran out of room in the segment. Keep the same offset and remaining
            // patternLength value, then finish and advance to the next segment.
            break;
          }
          segmentOffset += renderLength;
          patternLength = 0.0f;
        } else if (segmentType == 0) {
          // Dash.
          if (!k_2.a(state.b,
              segmentOffset,
              segmentOffset + patternLength,
              state.a.b() || state.a.d(),
              jointType,
              halfWidth,
              worldSize,
              circDeltaAngle,
              ctx, state.c, state.d,
              vertexBuffer, indexBuffer, texCoordBuffer)) {
            // We ran out of room in the segment. Keep the same offset and remaining
            // patternLength value, then finish and advance to the next segment.
            segmentOffset = state.d.a;
            patternLength = state.d.b;
            break;
          } else {
            segmentOffset = state.d.a;
            patternLength = state.d.b;
          }
        } else {
          if (segmentType == 2) {
            // Gap.
            segmentOffset += patternLength;
          }
          patternLength = 0.0f;
        }
        // Dots and gaps always zero the length and advance here; a dash advances only when it
        // reports no remaining length.
        if (patternLength <= 0.0f) {
          // Advance to the next pattern item.
          patternIndex = (patternIndex + 1) % strokePattern.c();
          segmentType = strokePattern.a(patternIndex);
          patternLength = strokePattern.b(patternIndex);
        }
      }

      // Pull the segment offset back to the start of the segment.
      segmentOffset -= state.b.i;
    }

    // Clean up state
    state.a.e();
  }

  /**
   * Builds vertex, index and texture coordinate data from {@link x.a} segment descriptions.
   */
  static final class k_2 {
    public static final k_2 a_4 = new k_2();

    private k_2() {}

    private static final ThreadLocal<b> b = new c();
    private static final ThreadLocal<com.google.android.m4b.maps.bn.e> c =
        new com.google.android.m4b.maps.bn.e.a();
    private static final ThreadLocal<h> d = new i();
    private static final ThreadLocal<o> e = new o.a();
    private static final ThreadLocal<h> f = new i();
    private static final ThreadLocal<k.a> g = new k.b();
    private static final ThreadLocal<d> h = new e();
    private static final ThreadLocal<k.c> i = new k.d();
    private static final ThreadLocal<k.c> j = new k.d();
    private static final ThreadLocal<k.a> k_3 = new k.b();
    private static final ThreadLocal<f> l = new g();
    private static final ThreadLocal<f> m = new g();

    /**
     * Reserves buffer space for the geometry of the given polyline, including round caps and
     * round joins.
     *
     * @param polyline the polyline being tessellated.
     * @param startCap the starting cap type.
     * @param endCap the ending cap type.
     * @param jointType the type of join between segments.
     * @param circDeltaAngle arc step angle in radians for rounded caps and joins.
     * @param vertexBuffer the buffer to contain polyline vertices.
     * @param indexBuffer the buffer to contain polyline indices.
     * @param texCoordBuffer the buffer to contain polyline texture coordinate data.
     */
    public static void a(com.google.android.m4b.maps.bn.h polyline, int startCap, int endCap,
                         int jointType, float circDeltaAngle,
                         com.google.android.m4b.maps.bh.k vertexBuffer,
                         com.google.android.m4b.maps.bh.c indexBuffer,
                         com.google.android.m4b.maps.bh.g texCoordBuffer) {
      // Round caps and round joins (type 2) need extra geometry.
      int roundCapVertexCount = com.google.android.m4b.maps.bg.a.g(circDeltaAngle);
      int startVertexCount = (startCap == 2) ? roundCapVertexCount : 0;
      int endVertexCount = (endCap == 2) ? roundCapVertexCount : 0;
      int joinVertexCount = (jointType == 2)
          ? com.google.android.m4b.maps.bg.a.a(circDeltaAngle, (float) Math.PI) : 0;
      // Join space is reserved per point, not per join, which gives one spare join's worth of
      // room.
      int numVertices =
          startVertexCount
              + k.a(polyline)
              + endVertexCount
              + joinVertexCount * polyline.b();

      int roundCapTriangleCount = com.google.android.m4b.maps.bg.a.h(circDeltaAngle);
      // A round cap uses the fan triangles plus 3 more.
      int startTriangleCount = (startCap == 2) ? roundCapTriangleCount + 3 : 0;
      int endTriangleCount = (endCap == 2) ? roundCapTriangleCount + 3 : 0;
      int joinTriangleCount = (jointType == 2)
          ? com.google.android.m4b.maps.bg.a.b(circDeltaAngle, (float) Math.PI) : 0;
      int numIndices =
          startTriangleCount + k.b(polyline) + endTriangleCount +
              joinTriangleCount * polyline.b();

      a(numVertices, numIndices, vertexBuffer, indexBuffer, texCoordBuffer);
    }

    /**
     * Same as above, but for a patterned polyline.
     */
    public static void a(com.google.android.m4b.maps.bn.h polyline,
                         j strokePattern,
                         int jointType, float circDeltaAngle,
                         com.google.android.m4b.maps.bh.k vertexBuffer,
                         com.google.android.m4b.maps.bh.c indexBuffer,
                         com.google.android.m4b.maps.bh.g texCoordBuffer) {
      // Repeats are rounded up so a partial final pattern still has room. Example: length 25 with
      // a pattern of 10 gives 3 repeats.
      float strokeLenFraction = polyline.d();
      float patternLength = strokePattern.f();
      int repeats = (int) Math.ceil(strokeLenFraction / patternLength);
      int dots = repeats * strokePattern.d();
      int dashes = repeats * strokePattern.e();

      int dotVertexCount = com.google.android.m4b.maps.bg.a.e(circDeltaAngle);
      int joinVertexCount = (jointType == 2)
          ? com.google.android.m4b.maps.bg.a.a(circDeltaAngle, (float) Math.PI) : 0;
      // Dashes take 4 vertices and 6 indices each, dots a fixed circle count, and the solid-stroke
      // counts are added for the join and cap geometry a dash may pass through.
      int vertexCount = 4 * dashes + dotVertexCount * dots + k.a(polyline)
                        + joinVertexCount * polyline.b();
      int dotTriangleCount = com.google.android.m4b.maps.bg.a.f(circDeltaAngle);
      int joinTriangleCount = (jointType == 2)
          ? com.google.android.m4b.maps.bg.a.b(circDeltaAngle, (float) Math.PI) : 0;
      int indexCount = 6 * dashes + dotTriangleCount * dots + k.b(polyline)
                       + joinTriangleCount * polyline.b();

      a(vertexCount, indexCount, vertexBuffer, indexBuffer, texCoordBuffer);
    }

    private static void a(
        int vertexCount, int indexCount, com.google.android.m4b.maps.bh.k vertexBuffer,
        com.google.android.m4b.maps.bh.c indexBuffer,
        com.google.android.m4b.maps.bh.g texCoordBuffer) {
      vertexBuffer.b(vertexCount);
      texCoordBuffer.c(vertexCount);
      indexBuffer.c(indexCount);
    }

    /**
     * Emits the vertex and index data for the start cap of a run of segments.
     */
    public static void a(x.a state, float halfWidth, int worldSize,
                         k.i joinIndices,
                         int leadingCap, float circDeltaAngle,
                         com.google.android.m4b.maps.bg.a ctx,
                         com.google.android.m4b.maps.bh.k vertexBuffer,
                         com.google.android.m4b.maps.bh.c indexBuffer,
                         com.google.android.m4b.maps.bh.g texCoordBuffer) {
      h scratch = d.get();

      // Cap type 1 pushes the edge back by halfWidth; other types keep the edge at the point.
      if (leadingCap == 1) {
        // Move the cap edge back by the extrusion distance.
        o offset = scratch.b.a(state.j);
        o.a(offset, -halfWidth, offset);
      } else {
        scratch.b.a(0.0f, 0.0f);
      }

      // Emit both vertices of the cap edge.
      o edge = scratch.a.a(state.m);
      o.a(edge, -halfWidth, edge)
          .b(scratch.b);

      joinIndices.a = a(state.b, scratch.a, worldSize, 0,
          vertexBuffer, texCoordBuffer);

      o oppositeEdge = scratch.a.a(state.m);
      o.a(oppositeEdge, halfWidth, oppositeEdge)
          .b(scratch.b);

      joinIndices.c = a(state.b, scratch.a, worldSize, 65536,
          vertexBuffer, texCoordBuffer);
      // Only a round cap gets a center vertex; -1 marks its absence for the stitching method.
      joinIndices.b = (leadingCap == 2) ?
                      a(state.b, worldSize, 32768,
                          vertexBuffer, texCoordBuffer) :
                      -1;

      if (leadingCap == 2) {
        // Draw the leading round cap edge.
        com.google.android.m4b.maps.bg.a.a(state.b, halfWidth, state.k.b(),
            circDeltaAngle, joinIndices.b,
            joinIndices.a, joinIndices.c,
            0, 0,
            65536, 0,
            worldSize, scratch.c, vertexBuffer, indexBuffer, texCoordBuffer);
      }
    }

    /**
     * Emits vertex data and fills in the join indices for the start of a run of segments that
     * needs no cap.
     */
    public static void a(x.a state, float halfWidth, int worldSize,
                         k.i joinIndices,
                         com.google.android.m4b.maps.bh.k vertexBuffer,
                         com.google.android.m4b.maps.bh.g texCoordBuffer) {
      o matrix = e.get();
      // Which side is on the outside of the turn decides which vertex becomes the join's left
      // index.
      boolean lastIsLeft = state.a == 1;
      int lastBaseTexCoord =
          lastIsLeft ? 0 : 65536;
      int nextBaseTexCoord =
          lastIsLeft ? 65536 : 0;

      // Emit geometry for the trailing edge of the current segment.
      o scaled = matrix.a(state.m);
      o.a(scaled, state.p, scaled);
      int vertex1 = a(state.b, matrix, worldSize, lastBaseTexCoord,
          vertexBuffer, texCoordBuffer);
      // Emit geometry for the leading edge of the next segment.
      int multiplier = lastIsLeft ? -1 : 1;
      o extruded = matrix.a(state.k);
      o.a(extruded, multiplier * halfWidth, extruded);
      int vertex2 = a(state.b, matrix, worldSize, nextBaseTexCoord,
          vertexBuffer, texCoordBuffer);
      joinIndices.a = (lastIsLeft ? vertex1 : vertex2);
      joinIndices.c = (lastIsLeft ? vertex2 : vertex1);
      joinIndices.b = -1;
    }

    /**
     * Emits the vertex and index data for the end cap of a run of segments and connects it to the
     * previous join.
     *
     * @param state the current segment state
     * @param halfWidth half the requested line width
     * @param worldSize the unit size
     * @param joinIndices the indices of the previous join's vertices
     * @param trailingCap the type of the end cap
     * @param circDelta the step angle used to draw arcs
     * @param ctx the geometry context
     * @param vertexBuffer buffer for the vertices
     * @param indexBuffer buffer for the rendering indices
     * @param texCoordBuffer buffer for the texture coordinates
     */
    public static void b(x.a state, float halfWidth, int worldSize,
                         k.i joinIndices,
                         int trailingCap, float circDelta,
                         com.google.android.m4b.maps.bg.a ctx,
                         com.google.android.m4b.maps.bh.k vertexBuffer,
                         com.google.android.m4b.maps.bh.c indexBuffer,
                         com.google.android.m4b.maps.bh.g texCoordBuffer) {
      h scratch = f.get();

      if (trailingCap == 1) {
        // Move the cap edge forward by the extrusion distance.
        o offset = scratch.b.a(state.g);
        o.a(offset, -halfWidth, offset);
      } else {
        scratch.b.a(0.0f, 0.0f);
      }

      // Emit both vertices of the cap edge.
      o edge = scratch.a.a(state.m);
      o.a(edge, -halfWidth, edge)
          .b(scratch.b);

      int first = a(state.b, scratch.a, worldSize, 0,
          vertexBuffer, texCoordBuffer);

      o oppositeEdge = scratch.a.a(state.m);
      o.a(oppositeEdge, halfWidth, oppositeEdge)
          .b(scratch.b);

      int third = a(state.b, scratch.a, worldSize, 65536,
          vertexBuffer, texCoordBuffer);

      int second = (trailingCap == 2) ?
                   a(state.b, worldSize, 32768,
                       vertexBuffer, texCoordBuffer) :
                   -1;

      if (trailingCap == 2) {
        // Draw the trailing round cap edge.
        com.google.android.m4b.maps.bg.a.a(state.b, halfWidth, state.h.b(),
            circDelta, second,
            third, first,
            65536, 0,
            0, 0,
            worldSize, scratch.c, vertexBuffer, indexBuffer, texCoordBuffer);
      }

      a(joinIndices,
          first,
          second,
          third,
          indexBuffer);
    }

    /**
     * Emits vertex and index data for a joined pair of segments. Assumes that the polyline's
     * component segments are aligned so that the endpoint of one is the same as the starting point
     * of the next.
     *
     * @param state        the current segment state
     * @param jointType    the type of join between the segments
     * @param halfWidth    half the requested line width
     * @param unitSize     the unit size
     * @param circDelta    the step angle used for draw arcs
     * @param ctx          the geometry context
     * @param joinIndices  in/out: the indices of the joint's vertices
     * @param vertexBuffer out: buffer for the joined segments' vertices
     * @param indexBuffer  out: buffer for the rendering indices
     * @param texCoordBuffer out: buffer for the texture coordinates
     */
    public static void a(x.a state, int jointType, float halfWidth,
                         int unitSize, float circDelta,
                         com.google.android.m4b.maps.bg.a ctx,
                         k.i joinIndices,
                         com.google.android.m4b.maps.bh.k vertexBuffer,
                         com.google.android.m4b.maps.bh.c indexBuffer,
                         com.google.android.m4b.maps.bh.g texCoordBuffer) {
      k.a indices = g.get();

      // Emit both components for this join, but be aware that different indices
      // may be used depending on orientation.
      a(state, jointType, halfWidth, unitSize, circDelta, ctx, indices,
          vertexBuffer, indexBuffer, texCoordBuffer);

      // Set up the joint indices in return order.
      a(joinIndices, indices.a, -1, indices.b, indexBuffer);
      // After stitching, the join's outgoing pair becomes the start of the next segment.
      joinIndices.a = indices.c;
      joinIndices.c = indices.d;
      joinIndices.b = -1;
    }

    /**
     * Emits a dot of the stroke pattern.
     *
     * @param subSegmentDesc     in: the segment the dot is placed on.
     * @param remaining          in: the length of the dot.
     * @param positionAlongSegment in: the dot's start position along the segment.
     * @param shortenStartCap    in: whether only half of the dot needs to fit in the segment.
     * @param circDeltaAngle     in: the desired path delta angle, in radians.
     * @param unitSize           in: the unit size.
     * @param ctx                in: the geometry context.
     * @param vertexBuffer       out: buffer for the vertices.
     * @param indexBuffer        out: buffer for the rendering indices.
     * @param texCoordBuffer     out: buffer for the texture co-ordinates.
     * @return true if the dot fit in the segment and was emitted.
     */
    public static boolean a(x.a subSegmentDesc, float remaining,
                            float positionAlongSegment, boolean shortenStartCap,
                            float circDeltaAngle, int unitSize,
                            com.google.android.m4b.maps.bg.a ctx,
                            com.google.android.m4b.maps.bh.k vertexBuffer,
                            com.google.android.m4b.maps.bh.c indexBuffer,
                            com.google.android.m4b.maps.bh.g texCoordBuffer) {
      d state = h.get();

      // A dot's diameter is its length, so its radius is half.
      float halfWidth = 0.5f * remaining;
      // When the start cap is shortened, only half the dot has to fit, so clearance is the radius.
      float clearance = (shortenStartCap ? halfWidth : remaining);

      float segLen = subSegmentDesc.i;

      // The dot will not fit in the rest of the segment.
      if (segLen - positionAlongSegment < clearance) {
        return false;
      }

      // Offset to the dot's center along the segment.
      o direction = state.a.a(subSegmentDesc.g);
      o offset = o.a(direction, direction);
      o.a(offset, positionAlongSegment + halfWidth, offset);
      // Compute the dot's center point.
      o.a(subSegmentDesc.c, state.a, state.b);

      // Emit the round dot.
      com.google.android.m4b.maps.bg.a.a(state.b, halfWidth, circDeltaAngle,
          32768, 0,
          65536, 0,
          unitSize, state.c, vertexBuffer, indexBuffer, texCoordBuffer);
      return true;
    }

    /**
     * Emit the geometry needed for a dash of the stroke pattern.
     *
     * @param subSegmentDesc     in: the segment the dash is placed on.
     * @param segmentStart       in: the dash's start position along the segment.
     * @param segmentEnd         in: the dash's end position along the segment.
     * @param emitEndpoints      in: whether the dash must be ended at the end of the segment.
     * @param jointType          in: the type of join between segments.
     * @param halfWidth          in: half the requested line width.
     * @param unitSize           in: the unit size.
     * @param circEpsilon        in: the desired path delta angle, in radians.
     * @param ctx                in: the geometry context.
     * @param joinRange          inout: the indices of the dash's last vertex pair.
     * @param res                out: the position reached and the remaining dash length.
     * @param vertexBuffer       out: buffer for the joined segments' vertices.
     * @param indexBuffer        out: buffer for the rendering indices.
     * @param texCoordBuffer     out: buffer for the rendering texture co-ordinates.
     * @return false if the dash starts beyond this segment.
     */
    public static boolean a(x.a subSegmentDesc,
                            float segmentStart, float segmentEnd,
                            boolean emitEndpoints,
                            int jointType, float halfWidth,
                            int unitSize,
                            float circEpsilon, com.google.android.m4b.maps.bg.a ctx,
                            k.c joinRange,
                            a res,
                            com.google.android.m4b.maps.bh.k vertexBuffer,
                            com.google.android.m4b.maps.bh.c indexBuffer,
                            com.google.android.m4b.maps.bh.g texCoordBuffer) {

      float segLen = subSegmentDesc.i;

      // The segment's usable end is trimmed by q on this side and extended by q on the far side.
      float patternStart = segLen - subSegmentDesc.q;
      float patternEnd = segLen + subSegmentDesc.q;
      // Reporting patternEnd with the full length moves the whole dash on to the next segment.
      if (segmentStart > patternStart) {
        // The dash starts beyond this segment; continue in the next one.
        res.a = patternEnd;
        res.b = segmentEnd - segmentStart;
        return false;
      }

      // Start the dash if it has no leading vertices yet.
      boolean hasEmitedStartPoint = joinRange.a != -1 && joinRange.b != -1;
      if (!hasEmitedStartPoint) {
        a(subSegmentDesc, segmentStart, halfWidth, unitSize, joinRange,
            vertexBuffer, texCoordBuffer);
      }

      if (segmentEnd <= patternStart) {
        // The dash ends within this segment.
        a(subSegmentDesc, segmentEnd, halfWidth, unitSize, joinRange, vertexBuffer,
            indexBuffer, texCoordBuffer);
        res.a = segmentEnd;
        res.b = 0.0f;
        return true;
      }

      if (subSegmentDesc.a == 0) {
        if (emitEndpoints) {
          // No join follows, so end the dash at the end of the segment.
          a(subSegmentDesc, segLen, halfWidth, unitSize, joinRange,
              vertexBuffer, indexBuffer, texCoordBuffer);
          res.a = segLen;
          res.b = 0.0f;
          return true;
        }
      } else {
        k.a rightJoin = k_3.get();
        // Emit the join and continue the dash through it.
        a(subSegmentDesc, jointType, halfWidth, unitSize, circEpsilon, ctx,
            rightJoin, vertexBuffer, indexBuffer, texCoordBuffer);
        // The open dash is closed up to the join before taking the join's outgoing pair.
        indexBuffer.a(joinRange.a, joinRange.b, rightJoin.a, rightJoin.b);
        joinRange.a = rightJoin.c;
        joinRange.b = rightJoin.d;

        // Past the join, a dash ending within the overlap ends at a pair offset along the next
        // direction.
        if (emitEndpoints || segmentEnd <= patternEnd) {
          // End the dash just after the join.
          float startCapDistance = patternEnd - segLen;
          k.c startJoin = j.get();

          f scratch = m.get();
          o direction = scratch.a.a(subSegmentDesc.j);
          o.a(direction, startCapDistance, direction);
          o.a(subSegmentDesc.b, scratch.a, scratch.b);
          o extrusion = scratch.a.a(subSegmentDesc.k);
          o.a(extrusion, halfWidth, extrusion);
          startJoin.a =
              a(scratch.b, scratch.a, unitSize, 0,
                  vertexBuffer, texCoordBuffer);
          o opposite = scratch.a;
          o.a(opposite, opposite);
          startJoin.b =
              a(scratch.b, scratch.a, unitSize, 65536,
                  vertexBuffer, texCoordBuffer);

          indexBuffer.a(joinRange.a, joinRange.b,
              startJoin.a, startJoin.b);

          // Clearing the indices marks the dash as closed, so the next dash emits a fresh start
          // pair.
          joinRange.a();

          res.a = patternEnd;
          res.b = 0.0f;
          return true;
        }
      }

      // The dash continues into the next segment.
      res.a = patternEnd;
      // Remaining length is what reaches past patternEnd, carried into the next segment.
      res.b = segmentEnd - patternEnd;
      return true;
    }

    private static void a(x.a subSegmentDesc, float desiredEnd,
                          float halfWidth, int unitSize, k.c joinRange,
                          com.google.android.m4b.maps.bh.k vertexBuffer,
                          com.google.android.m4b.maps.bh.c indexBuffer,
                          com.google.android.m4b.maps.bh.g texCoordBuffer) {
      k.c tempJoin = i.get();
      a(subSegmentDesc, desiredEnd, halfWidth, unitSize, tempJoin,
          vertexBuffer, texCoordBuffer);
      indexBuffer.a(joinRange.a, joinRange.b,
          tempJoin.a, tempJoin.b);
      // The dash is finished, so its indices are cleared.
      joinRange.a();
    }

    private static void a(x.a subSegmentDesc, float desiredEnd,
                          float halfWidth, int unitSize,
                          k.c joinRange,
                          com.google.android.m4b.maps.bh.k vertexBuffer,
                          com.google.android.m4b.maps.bh.g texCoordBuffer) {
      f scratch = l.get();

      // Emit the vertex pair at the given position along the segment.
      o direction = scratch.a.a(subSegmentDesc.g);
      // The direction is negated and scaled, giving a position measured back from the segment's
      // end point c.
      o.a(direction, -desiredEnd, direction);
      o.a(subSegmentDesc.c, scratch.a, scratch.b);
      o extrusion = scratch.a.a(subSegmentDesc.h);
      o.a(extrusion, -halfWidth, extrusion);
      joinRange.a =
          a(scratch.b, scratch.a, unitSize, 0,
              vertexBuffer, texCoordBuffer);
      o opposite = scratch.a;
      // The extrusion is negated so the second vertex lies on the opposite side.
      o.a(opposite, opposite);
      joinRange.b =
          a(scratch.b, scratch.a, unitSize, 65536,
              vertexBuffer, texCoordBuffer);
    }

    /**
     * Emits left and right corners for joining segments together.
     * This method utilizes whichever orientation is appropriate and returns
     * the indices for an orientation-agnostic join.
     */
    private static void a(x.a subSegmentDesc,
                          int jointType, float halfWidth,
                          int unitSize, float circEpsilon,
                          com.google.android.m4b.maps.bg.a ctx,
                          k.a res, com.google.android.m4b.maps.bh.k vertexBuffer,
                          com.google.android.m4b.maps.bh.c indexBuffer,
                          com.google.android.m4b.maps.bh.g texCoordBuffer) {
      b scratch = b.get();

      boolean isLastLeft = subSegmentDesc.a == 1;
      int firstTextureCoord
          = isLastLeft ? 0 : 65536;
      int secondTextureCoord
          = isLastLeft ? 65536 : 0;
      // The sign picks which side is extruded for the inner and outer corners of the turn.
      int multiplier = isLastLeft ? 1 : -1;

      o scaled = scratch.a.a(subSegmentDesc.m);
      o.a(scaled, subSegmentDesc.p, scaled);
      int left = a(subSegmentDesc.b, scratch.a, unitSize, firstTextureCoord,
        vertexBuffer, texCoordBuffer);
      o extruded = scratch.a.a(subSegmentDesc.h);
      o.a(extruded, multiplier * halfWidth, extruded);
      int right = a(subSegmentDesc.b, scratch.a, unitSize, secondTextureCoord,
        vertexBuffer, texCoordBuffer);
      o outerExtruded = scratch.a.a(subSegmentDesc.k);
      o.a(outerExtruded, -multiplier * halfWidth, outerExtruded);
      int outerJoin = a(subSegmentDesc.b, scratch.a, unitSize, secondTextureCoord,
        vertexBuffer, texCoordBuffer);
      // Type 1 fills the gap with one triangle; type 2 fans a round arc around a center; other
      // types add an inner point and two triangles.
      if (jointType == 1) {
        indexBuffer.a(left,
          isLastLeft ? right : outerJoin,
          isLastLeft ? outerJoin : right);
      } else {
        int innerJoin = -1;
        int newLeft = -1;
        int newRight = -1;
        if (jointType == 2) {
          // Round join: fan around a center vertex.
          innerJoin =
            a(subSegmentDesc.b, unitSize, 32768,
                vertexBuffer, texCoordBuffer);

          newLeft = isLastLeft ? right : outerJoin;
          newRight = isLastLeft
              ? outerJoin : right;

          float extrusionDelta = isLastLeft ? subSegmentDesc.h.b()
                                            : subSegmentDesc.k.b();
          // Always in radians.
          float endAngle =
              (float) (Math.PI - 2 * Math.atan2(subSegmentDesc.n, subSegmentDesc.o));

          com.google.android.m4b.maps.bg.a.a(subSegmentDesc.b, halfWidth,
            extrusionDelta, circEpsilon, endAngle, innerJoin,
            newLeft, newRight,
            secondTextureCoord, 0, unitSize, scratch.b,
            vertexBuffer, indexBuffer, texCoordBuffer);
          indexBuffer.a(left, newLeft, innerJoin);
        } else {
          o inner = scratch.a.a(subSegmentDesc.m);
          o.a(inner, -halfWidth, inner);
          innerJoin = a(subSegmentDesc.b, scratch.a, unitSize,
            secondTextureCoord, vertexBuffer, texCoordBuffer);
          newLeft = isLastLeft ? right : outerJoin;
          indexBuffer.a(left, newLeft, innerJoin);
          newRight = isLastLeft
              ? outerJoin : right;
        }
        indexBuffer.a(left, innerJoin, newRight);
      }

      // a and b are the incoming pair and c and d the outgoing pair, ordered the same on both
      // sides.
      res.a = isLastLeft ? left : right;
      res.b = isLastLeft
          ? right : left;
      res.c = isLastLeft ? left : outerJoin;
      res.d = isLastLeft ? outerJoin : left;
    }

    private static void a(
        k.i joinIndices, int nextLeftIndex,
        int centerIndex, int nextRightIndex, com.google.android.m4b.maps.bh.c indexBuffer) {
      // -1 means no center vertex; each case picks quads or extra triangles to suit.
      if (joinIndices.b == -1 && centerIndex == -1) {
        indexBuffer.a(joinIndices.a, joinIndices.c, nextLeftIndex, nextRightIndex);
      } else if (centerIndex == -1) {
        indexBuffer.a(joinIndices.a, joinIndices.b, nextLeftIndex, nextRightIndex);
        indexBuffer.a(joinIndices.b, joinIndices.c, nextRightIndex);
      } else if (joinIndices.b == -1) {
        indexBuffer.a(joinIndices.a, joinIndices.c, nextLeftIndex, centerIndex);
        indexBuffer.a(joinIndices.c, nextRightIndex, centerIndex);
      } else {
        indexBuffer.a(joinIndices.a, joinIndices.b, nextLeftIndex, centerIndex);
        indexBuffer.a(joinIndices.b, joinIndices.c, centerIndex, nextRightIndex);
      }
    }

    private static int a(
        com.google.android.m4b.maps.bn.e point, o matrix, int unitSize, int texCoord,
        com.google.android.m4b.maps.bh.k vertexBuffer,
        com.google.android.m4b.maps.bh.g texCoordBuffer) {
      com.google.android.m4b.maps.bn.e scratch = c.get();

      o.a(point, matrix, scratch);
      texCoordBuffer.a(texCoord, 0);
      return vertexBuffer.a(scratch, unitSize);
    }

    private static int a(
        com.google.android.m4b.maps.bn.e point, int unitSize, int texCoord,
        com.google.android.m4b.maps.bh.k vertexBuffer,
        com.google.android.m4b.maps.bh.g texCoordBuffer) {
      // Center vertices always use the middle coordinate, so the texCoord argument is ignored.
      texCoordBuffer.a(32768, 0);
      return vertexBuffer.a(point, unitSize);
    }

    static final class h {
      public final o a = new o();
      public final o b = new o();
      public final com.google.android.m4b.maps.bg.b c = new com.google.android.m4b.maps.bg.b();

      private h() {}
    }

    static final class i extends ThreadLocal {
      private i() {}

      @Override
      protected final Object initialValue() {
        return new h();
      }
    }

    static final class b {
      public final o a = new o();
      public final com.google.android.m4b.maps.bg.b b = new com.google.android.m4b.maps.bg.b();

      private b() {}
    }

    static final class c extends ThreadLocal {
      private c() {}

      @Override
      protected final Object initialValue() {
        return new b();
      }
    }

    static final class f {
      public final o a = new o();
      public final com.google.android.m4b.maps.bn.e b = new com.google.android.m4b.maps.bn.e();

      private f() {}
    }

    static final class g extends ThreadLocal {
      private g() {}

      @Override
      protected final Object initialValue() {
        return new f();
      }
    }

    static final class d {
      public final o a = new o();
      public final com.google.android.m4b.maps.bn.e b = new com.google.android.m4b.maps.bn.e();
      public final com.google.android.m4b.maps.bg.b c = new com.google.android.m4b.maps.bg.b();

      private d() {}
    }

    static final class e extends ThreadLocal {
      private e() {}

      @Override
      protected final Object initialValue() {
        return new d();
      }
    }

    static final class a {
      public float a;
      public float b;

      private a() {}
    }
  }

  static final class b extends ThreadLocal {
    private b() {}

    @Override
    protected final Object initialValue() {
      return new a();
    }
  }

  static final class a {
    public int a;
    public int b;
    public int c;
    public int d;

    private a() {}
  }

  static final class i {
    public int a;
    public int b;
    public int c;
  }

  static final class c {
    public int a = -1;
    public int b = -1;

    private c() {}

    public final void a() {
      a = -1;
      b = -1;
    }
  }

  static final class d extends ThreadLocal {
    private d() {}

    @Override
    protected final Object initialValue() {
      return new c();
    }
  }

  /**
   * Stroke pattern as a sequence of item types and lengths.
   */
  public static final class j {
    private final List<Integer> a = new ArrayList<Integer>();
    private final List<Float> b = new ArrayList<Float>();
    private int c = 0;
    private int d = 0;
    private float e = 0;

    /**
     * Loads a list of pattern items into the stroke pattern.
     *
     * @param pattern the pattern items.
     * @param pixelScale the relationship between the given units and screen pixels
     * @param dotLength the length to use for dot items
     */
    public final void a(List<PatternItem> pattern, float pixelScale,
                        float dotLength) {
      com.google.android.m4b.maps.ah.i.a(pattern, "pattern");
      com.google.android.m4b.maps.ah.i.b(pixelScale > 0.0f, "pixelSize must be > 0: " + pixelScale);
      com.google.android.m4b.maps.ah.i.b(dotLength > 0.0f, "dotDiameter must be > 0: " + dotLength);
      b();

      for (PatternItem item : pattern) {
        // Null items are skipped with a warning instead of failing the whole pattern.
        if (item == null) {
          if (com.google.android.m4b.maps.ah.f.a(k.a_4, Log.WARN)) {
            Log.w(k.a_4, "Skipping null PatternItem");
          }
          continue;
        }
        int itemType = item.getType();

        // Dots always use dotLength; their own length and pixelScale are ignored.
        if (itemType == 1) {
          // Dot
          a.add(itemType);
          b.add(dotLength);
          // The total length sets the repeat count used when reserving buffer space.
          e += dotLength;
          c++;
        } else if (item.getLength() > 0) {
          // Adjust length to pixels
          a.add(itemType);
          float length = item.getLength() * pixelScale;
          b.add(length);
          e += length;
          // Only type 0 counts as a dash for reservation; gaps add only to the total length.
          if (itemType == 0) {
            d++;
          }
        } else {
          // Non-dot items without a positive length have no effect so they are simply skipped.
          if (com.google.android.m4b.maps.ah.f.a(k.a_4, Log.WARN)) {
            Log.w(k.a_4, "Skipping zero-length PatternItem: " + item);
          }
        }
      }
    }

    /**
     * @return true if there's no pattern
     */
    public final boolean a() {
      return a.isEmpty();
    }

    /**
     * Clears any loaded pattern information.
     */
    public final void b() {
      a.clear();
      b.clear();
      c = 0;
      d = 0;
      e = 0;
    }

    /**
     * @return the number of components in the pattern
     */
    public final int c() {
      return a.size();
    }

    /**
     * @return the component type
     */
    public final int a(int index) {
      return a.get(index);
    }

    /**
     * @return the component length in pixels
     */
    public final float b(int index) {
      return b.get(index);
    }

    public final int d() {
      return c;
    }

    public final int e() {
      return d;
    }

    public final float f() {
      return e;
    }
  }

  static final class g {
    public final x.a a = new x.a();
    public final i b = new i();

    private g() {}
  }

  static final class h extends ThreadLocal {
    private h() {}

    @Override
    protected final Object initialValue() {
      return new g();
    }
  }

  static final class e {
    public final x a = new x();
    public final x.a b = new x.a();
    public final c c = new c();
    public final k_2.a d = new k_2.a();

    private e() {}
  }

  static final class f extends ThreadLocal {
    private f() {}

    @Override
    protected final Object initialValue() {
      return new e();
    }
  }
}
