uniform float heartBeat_b;
uniform float heartBeat_freq;
uniform float heartBeat_pos_y;
uniform float heartBeat_sharpen;

// Scales the plane about (0, posY) in sharp beats.
vec2 heartBeat(vec2 p, float beat, float freq, float posY, float sharpen) {
    float pulse = pow(abs(sin(uTime * freq)), sharpen);
    vec2 centre = vec2(0.0, posY);
    return centre + (p - centre) * (1.0 - beat * pulse);
}
