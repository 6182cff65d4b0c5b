/*
 * Interface with no methods; CameraPreview only exposes a public field of this type.
 */
package org.fenmevex.moml.core.framework;

interface PreviewListener
{
}
