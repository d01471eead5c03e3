precision mediump float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float progress;
uniform vec2 direction;
uniform vec2 canvasSize;
uniform float moveAcc;
uniform float opacity;

// The layer (inputImageTexture2) smeared along direction by progress, over the canvas
// (inputImageTexture).
void main() {
    vec2 stepUv = normalize(direction) * progress * moveAcc * 4.0 / max(canvasSize, vec2(1.0));
    vec4 sum = vec4(0.0);
    for (int i = -4; i <= 4; i++) {
        sum += texture2D(inputImageTexture2, textureCoordinate2 + stepUv * float(i));
    }
    vec4 blurred = sum / 9.0 * opacity;
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    gl_FragColor = blurred + (1.0 - blurred.a) * base;
}
