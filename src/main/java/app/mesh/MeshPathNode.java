/*
 * Draws a highlight path either through a plain path node or, when useMesh is set, as a mesh built
 * from the path's flattened points and painted with an AlphaGlowShader. setPath has to run before
 * draw shows anything: it creates the mesh node with its paint and shader for mode 0 or 1, or the
 * path node otherwise, and draw follows the same branch. setOpacity drives the shader alpha in
 * mode 0 and setAlpha in mode 1, and getNodeName reports which node setPath created.
 */
package app.mesh;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemProperties;

import app.lighteffect.AlphaGlowShader;

import geometry.PathPoints;

import java.util.ArrayList;

import render.PathMeshBuilder;
import render.RenderNodes;

import effects.SystemEffects;

@Deprecated
public class MeshPathNode extends RenderNodes.BaseNode {
    private AlphaGlowShader shader;
    private RenderNodes.PathNode pathNode = null;
    private RenderNodes.MeshNode meshNode = null;
    private RenderNodes.LineNode lineNode = null;
    /**
     * useMesh and mode are fixed at construction; mode 0 or 1 selects the mesh build values and
     * which alpha setter takes effect, and any other mode draws nothing when useMesh is set.
     */
    private boolean useMesh = false;
    private int mode = 0;
    private Path path = null;
    private final PathMeshBuilder meshBuilder = new PathMeshBuilder();
    /**
     * Starts as the path-node name and is switched by setPath to the name of whichever node it
     * creates.
     */
    private String nodeName = "drawHLPathNode";
    /**
     * alpha is a 0 to 1 fraction from setAlpha; alphaScale multiplies it in mode 1 and can be
     * replaced from a debug property.
     */
    private float alpha = 0.0f;
    private float alphaScale = 1.49f;
    /**
     * Border width passed to the mesh builder in mode 1, reread from a debug property on each draw
     * while debugging is on.
     */
    private float borderWidth = 30.0f;
    private float opacity = 1.0f;

    public MeshPathNode(Paint paint, boolean useMesh, int mode) {
        super(paint);
        this.useMesh = useMesh;
        this.mode = mode;
    }

    @Override // render.RenderNodes.BaseNode
    public String getNodeName() {
        return this.nodeName;
    }

    @Override // render.RenderNodes.BaseNode
    public void draw(Canvas canvas) {
        // In mesh mode the vertices, texture coordinates and indices are rebuilt from the path on
        // every draw; nothing is drawn until setPath has created the mesh node and stored a path.
        if (this.useMesh) {
            if (this.meshNode != null) {
                Path path = this.path;
                if (path != null) {
                    int mode = this.mode;
                    if (mode != 0) {
                        if (mode == 1) {
                            // Mode 1 builds with borderWidth (30 unless the debug property
                            // overrides it) and 0 as the second size value, whereas mode 0 below
                            // uses fixed 20 and 3.
                            ArrayList points = PathPoints.flatten(path);
                            if (SystemEffects.isDebugEnabled()) {
                                this.borderWidth = SystemProperties.getInt("persist.debug.systemeffect.borderWidth", 30);
                            }
                            this.meshBuilder.build(points, this.borderWidth, 0.0f, true);
                            // The three buffers are handed over right after the build so the mesh
                            // node draws the geometry just computed.
                            this.meshNode.setVertices(this.meshBuilder.getVertices());
                            this.meshNode.setTexCoords(this.meshBuilder.getTexCoords());
                            this.meshNode.setIndices(this.meshBuilder.getIndices());
                            this.meshNode.draw(canvas);
                            return;
                        }
                        return;
                    }
                    ArrayList points2 = PathPoints.flatten(path);
                    this.meshBuilder.build(points2, 20.0f, 3.0f, true);
                    this.meshNode.setVertices(this.meshBuilder.getVertices());
                    this.meshNode.setTexCoords(this.meshBuilder.getTexCoords());
                    this.meshNode.setIndices(this.meshBuilder.getIndices());
                    this.meshNode.draw(canvas);
                    return;
                }
                return;
            }
            return;
        }
        // Without a mesh, the path node is drawn in preference to the line node.
        RenderNodes.PathNode pathNode = this.pathNode;
        if (pathNode != null) {
            pathNode.draw(canvas);
            return;
        }
        RenderNodes.LineNode lineNode = this.lineNode;
        if (lineNode != null) {
            lineNode.draw(canvas);
        }
    }

    public void setAlpha(int alpha) {
        // Only mode 1 uses this; alpha is stored even before a shader exists, so setPath can apply
        // it later. For 128 the fraction is about 0.502, and with the default scale 1.49 the
        // shader gets about 0.748; the debug property is also divided by 255, so its default 255
        // gives scale 1.0.
        if (this.mode == 1) {
            this.alpha = alpha / 255.0f;
            AlphaGlowShader alphaGlowShader = this.shader;
            if (alphaGlowShader != null) {
                if (SystemEffects.isDebugEnabled()) {
                    this.alphaScale = SystemProperties.getInt("persist.debug.systemeffect.alphaScale", 255) / 255.0f;
                }
                alphaGlowShader.setAlpha(this.alpha * this.alphaScale);
            }
        }
    }

    public void setOpacity(float opacity) {
        // Only mode 0 uses opacity; it is stored even without a shader so that setPath applies it
        // when it creates one.
        if (this.mode == 0) {
            this.opacity = opacity;
            AlphaGlowShader alphaGlowShader = this.shader;
            if (alphaGlowShader != null) {
                alphaGlowShader.setAlpha(this.opacity);
            }
        }
    }

    public void setPath(Path path) {
        // Clearing lineNode leaves the path node or mesh node as the only thing draw can use after
        // a path is set.
        this.lineNode = null;
        if (this.useMesh) {
            // The mesh node, its paint and its shader are created only on the first call; later
            // calls in mesh mode change neither the node nor the stored path.
            if (this.meshNode == null) {
                int mode = this.mode;
                if (mode == 0) {
                    // Each mode gets its own paint with a new shader whose starting alpha comes
                    // from the value that mode's setter stores.
                    Paint paint = new Paint();
                    AlphaGlowShader alphaGlowShader = new AlphaGlowShader();
                    this.shader = alphaGlowShader;
                    alphaGlowShader.setAlpha(this.opacity);
                    paint.setShader(this.shader);
                    this.meshNode = new RenderNodes.MeshNode(paint);
                    this.path = path;
                    this.nodeName = "drawHLMeshNode0";
                    return;
                } else if (mode == 1) {
                    Paint paint2 = new Paint();
                    AlphaGlowShader alphaGlowShader2 = new AlphaGlowShader();
                    this.shader = alphaGlowShader2;
                    alphaGlowShader2.setAlpha(this.alpha * this.alphaScale);
                    paint2.setShader(this.shader);
                    this.meshNode = new RenderNodes.MeshNode(paint2);
                    this.path = path;
                    this.nodeName = "drawHLMeshNode1";
                    return;
                } else {
                    return;
                }
            }
            return;
        }
        // The path node is created once with the paint given to the constructor, and every later
        // call only replaces its path.
        if (this.pathNode == null) {
            this.pathNode = new RenderNodes.PathNode(this.paint);
            this.nodeName = "drawHLPathNode";
        }
        this.pathNode.setPath(path);
    }
}
