/*
 * Names a TypeReference subclass for DreamGroup; ConfigRepository passes it when loading the dream
 * config.
 */
package com.dranonix.art.generator.manager;

import com.fasterxml.jackson.core.type.TypeReference;

import com.dranonix.art.generator.bean.config.dream.DreamGroup;

class DreamGroupTypeToken extends TypeReference<DreamGroup> {
}
